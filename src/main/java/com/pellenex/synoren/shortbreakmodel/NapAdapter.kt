/*
 * Supplies the pages of the nap-length pager from a list of NapDuration. The custom entry gets
 * view type 1 and every other entry gets 0, and both types inflate the same item layout. Every
 * page shows a title and a description. The custom page's CustomViewHolder also shows a wheel of
 * TimeWheelAdapter(240) values that snaps with LinearSnapHelper. showValue scrolls the wheel to
 * the fragment's customDuration and posts a SnapToPositionTask. When a scroll settles,
 * selectPosition marks the snapped row and reports its value through ShortBreakCallback(fragment,
 * 1), unless the snapped flag is set.
 */
package com.pellenex.synoren.shortbreakmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.synoren.shortbreak.NapDuration
import app.synoren.shortbreak.ShortBreakCallback
import app.synoren.shortbreak.SnapToPositionTask
import com.pellenex.synoren.R

/** Pages of the nap-length pager; the custom page holds a 1-240 minute wheel. */
class NapAdapter(private val fragment: ShortBreakFragment, private val items: List<NapDuration>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position].isCustom) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nap_duration, parent, false)
        // Plain pages have no behaviour of their own, so an anonymous ViewHolder is enough for
        // them.
        return if (viewType == 1) CustomViewHolder(view, fragment) else object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.napTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.napDescription).text = item.description
        // Each rebind puts the wheel back on the fragment's current custom length.
        if (holder is CustomViewHolder) holder.showValue(fragment.customDuration)
    }

    class CustomViewHolder(view: View, fragment: ShortBreakFragment) : RecyclerView.ViewHolder(view) {
        @JvmField val recyclerView: RecyclerView = view.findViewById(R.id.napWheel)
        /**
         * While this is true, selectPosition skips the callback. selectPosition clears it every
         * time, so it suppresses one report at a time.
         */
        @JvmField var snapped = false
        private val layoutManager = LinearLayoutManager(view.context)
        private val snapHelper = LinearSnapHelper()
        private val callback = ShortBreakCallback(fragment, 1)
        /**
         * Forwards whatever value the wheel adapter passes to the same fragment callback that
         * selectPosition uses.
         */
        private val wheelAdapter = TimeWheelAdapter(240) { callback.invoke(it) }

        init {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = wheelAdapter
            snapHelper.attachToRecyclerView(recyclerView)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    // Acts only once scrolling has stopped, so the rows passed during a fling are
                    // never chosen.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    // When no view can be snapped to, the scroll ends without a choice.
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    selectPosition(rv, layoutManager.getPosition(snapView), false)
                }
            })
        }

        /** Puts the wheel on minutes, in the middle of its repeated values. */
        fun showValue(minutes: Int) {
            // Rounds the middle index down to a multiple of 240 and adds minutes − 1. For example,
            // itemCount 10000 and 30 minutes give 5000 − 200 + 29 = 4829.
            val position = wheelAdapter.itemCount / 2 - (wheelAdapter.itemCount / 2) % 240 + minutes - 1
            // The wheel shows three rows; the value goes to the middle one, where the snap and a drag pick.
            layoutManager.scrollToPositionWithOffset(position, recyclerView.layoutParams.height / 3)
            // The task runs on a later main-thread pass, after the requested scroll has been laid
            // out.
            recyclerView.post(SnapToPositionTask(snapHelper, layoutManager, position, this))
        }

        /** Marks position as chosen; a user pick (not a restoring snap) becomes the custom length. */
        fun selectPosition(rv: RecyclerView, position: Int, smooth: Boolean) {
            wheelAdapter.selectedPosition = position
            // Rebinds all visible rows, so both the old and the new selection redraw.
            wheelAdapter.notifyDataSetChanged()
            // The idle-scroll listener passes false because the row is already in place.
            if (smooth) rv.smoothScrollToPosition(position)
            if (!snapped) callback.invoke(wheelAdapter.valueAt(position))
            snapped = false
        }

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }
}
