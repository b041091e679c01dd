package com.pellenex.synoren.sleepmodel.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.databinding.ItemTagBinding

/**
 * 标签 Adapter
 */
class TagAdapter(private val tags: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the binding so onBindViewHolder can reach the text view without a findViewById lookup.
     */
    class TagViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagViewHolder(itemBinding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns TagViewHolder; a second view
     * type would need its own branch here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagViewHolder).binding.valueText.text = tags[position] // 设置字段显示
    }
}
