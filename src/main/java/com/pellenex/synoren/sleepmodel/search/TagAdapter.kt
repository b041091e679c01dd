/*
 * Shows tag strings, one text view per tag, through ListAdapter, so later submitList calls are
 * diffed.
 */
package com.pellenex.synoren.sleepmodel.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.databinding.ItemTagBinding

/**
 * 标签 Adapter
 */
class TagAdapter(tags: List<String> = emptyList()) : ListAdapter<String, RecyclerView.ViewHolder>(SameText) {
    /**
     * The constructor list is submitted at once; the default empty list gives no rows.
     */
    init { submitList(tags) }

    /**
     * Tags have no separate id, so equal text counts both as the same item and as unchanged
     * content.
     */
    object SameText : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }

    class TagViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagViewHolder(itemBinding)
    }

    /**
     * The cast holds because onCreateViewHolder only returns TagViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagViewHolder).binding.valueText.text = getItem(position) // 设置字段显示
    }
}
