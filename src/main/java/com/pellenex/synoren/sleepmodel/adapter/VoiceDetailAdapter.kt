/*
 * Lists VoiceBookDetailItem rows, each showing an icon, a name and a download progress overlay.
 * The overlay and progress are not kept per item: one shared OverlayState, read at bind time,
 * drives every row, and progressState is a second name for that same field. Icons load through
 * Glide, and relative paths are first made absolute against a fixed base address.
 */
package com.pellenex.synoren.sleepmodel.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.DownloadCircleProgressView

import model.VoiceBookDetailItem

import app.synoren.diff.OverlayState
import app.synoren.diff.SleepItemDiffCallback

class VoiceDetailAdapter : ListAdapter<VoiceBookDetailItem, RecyclerView.ViewHolder>(SleepItemDiffCallback) {
    /**
     * 全局叠加层的状态
     * 使用 @Volatile 确保在不同线程中读写的可见性
     */
    @Volatile
    var overlayState: OverlayState = OverlayState(false, 0)
    /**
     * Delegates to overlayState through a property reference, so reading or assigning
     * progressState reads or writes overlayState itself. Assigning either one rebinds no row; a
     * row shows the new state only when it is bound again.
     */
    var progressState: OverlayState by this::overlayState

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voice_book_detail, parent, false)
        return VoiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as VoiceViewHolder
        val item = getItem(position)

        // Reads the volatile field once, so the visibilities and progress below all come from the
        // same state object even if another thread replaces it during the bind.
        val state = overlayState

        holder.title.text = item.name

        val icon = holder.icon
        var iconUrl = item.iconUrl
        if (iconUrl != null && !iconUrl.isBlank()) {
            val requestManager = Glide.with(icon)
            // Any path starting with http, which includes https, is used as it is. For other
            // paths, the leading slash decides whether a separator is inserted, so icons/a.png and
            // /icons/a.png both become the base address followed by /icons/a.png.
            if (!iconUrl.startsWith("http")) {
                // 相对路径补全为完整地址
                val fullUrl = if (iconUrl.startsWith("/")) {
                    "https://api.service.example" + iconUrl
                } else {
                    "https://api.service.example/" + iconUrl
                }
                Log.d("VoiceIconUtil", "构建图标URL: $iconUrl -> $fullUrl")
                iconUrl = fullUrl
            }
            requestManager.load(iconUrl)
                .error(R.drawable.voice_icon_placeholder)
                .placeholder(R.drawable.voice_icon_placeholder)
                .into(icon)
        } else {
            // A null or blank path skips Glide and sets the placeholder directly.
            icon.setImageResource(R.drawable.voice_icon_placeholder)
        }

        holder.overlay.visibility = if (state.isVisible) View.VISIBLE else View.GONE
        holder.progressView.visibility = if (state.isVisible) View.VISIBLE else View.GONE
        holder.progressText.visibility = if (state.isVisible) View.VISIBLE else View.GONE

        // Clamps to 0..100 before drawing the circle and writing the label: 130 shows as 100%, and
        // -5 shows as 0%.
        val cleanProgress = state.progress.coerceIn(0, 100)
        holder.progressView.setProgress(cleanProgress)
        holder.progressText.text = "$cleanProgress%"

    }

    class VoiceViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById(R.id.voice_icon)
        val title: TextView = v.findViewById(R.id.voice_book_name)
        val overlay: View = v.findViewById(R.id.progress_overlay)
        val progressView: DownloadCircleProgressView = v.findViewById(R.id.download_circle_view)
        val progressText: TextView = v.findViewById(R.id.progress_text)
    }

}
