/*
 * Shows VoiceBookItem entries as rows, each with a cover, a title and a play-count line. Items
 * arrive through ListAdapter submissions, and DiffCallback decides which rows are the same and
 * which have changed. onBindViewHolder then fills a SoundViewHolder and attaches a
 * MultiActionClickListener built from that holder and the item.
 */
package com.pellenex.synoren.sleepmodel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ui.click.MultiActionClickListener

import com.bumptech.glide.Glide
import com.pellenex.synoren.R

import model.VoiceBookItem

class SleepSoundGridAdapter :
    ListAdapter<VoiceBookItem, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sleep_sound_grid, parent, false)
        return SoundViewHolder(view)
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast holds. The click listener is
     * replaced on each bind, so it refers to the item now shown in this holder rather than one
     * from an earlier bind of a recycled view.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SoundViewHolder
        val item = getItem(position)
        holder.title.text = item.title
        // The played suffix comes from string resources and is appended directly after playCount;
        // no separator is added here.
        holder.subtitle.text = item.playCount + holder.subtitle.context.getString(R.string.sound_played_suffix)

        // 加载封面图片
        Glide.with(holder.itemView.context)
            .load(item.coverUrl)
            .placeholder(R.drawable.login_background)
            .error(R.drawable.login_background)
            .into(holder.cover)

        // 条目点击
        holder.itemView.setOnClickListener(MultiActionClickListener(11, holder, item))
    }

    class SoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.sound_cover)
        val title: TextView = view.findViewById(R.id.sound_title)
        val subtitle: TextView = view.findViewById(R.id.sound_subtitle)
    }

    /**
     * Rows are matched by id, so an item whose id stays the same while other fields differ counts
     * as the same row and is rebound, not removed and reinserted. Content equality uses
     * VoiceBookItem's equals.
     */
    class DiffCallback : DiffUtil.ItemCallback<VoiceBookItem>() {
        override fun areItemsTheSame(oldItem: VoiceBookItem, newItem: VoiceBookItem): Boolean {
            return oldItem.id == newItem.id // id 唯一标识一个条目
        }

        override fun areContentsTheSame(oldItem: VoiceBookItem, newItem: VoiceBookItem): Boolean {
            return oldItem == newItem
        }
    }
}
