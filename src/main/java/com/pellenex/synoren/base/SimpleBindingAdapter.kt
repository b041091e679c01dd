/*
 * RecyclerView adapter over an internal list whose rows are built by the given binding inflater
 * and filled by a subclass through bindItem. setItems replaces the whole list and rebinds every
 * row. A click on a row passes its item and current position to callback.
 */
package com.pellenex.synoren.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class SimpleBindingAdapter<T, VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = arrayListOf<T>()
    /**
     * While null, row clicks do nothing.
     */
    var callback: ((T, Int) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<T>) {
        this.items.clear()
        this.items.addAll(newItems)
        // Rebinds every row without item animations.
        notifyDataSetChanged()
    }

    abstract fun bindItem(binding: VB, item: T, position: Int)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup,  viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // attachToParent is false because RecyclerView attaches the row views itself.
        return BindingViewHolder(bindingInflater.invoke(layoutInflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The cast holds because onCreateViewHolder only creates BindingViewHolder instances.
        with(holder as BindingViewHolder<VB>) {
            bindItem(binding, item, position)
            binding.root.setOnClickListener {
                // 点击条目时回调当前条目及其位置
                val clickedPosition = adapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    callback?.invoke(items[clickedPosition], clickedPosition)
                }
            }
        }
    }

    class BindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
