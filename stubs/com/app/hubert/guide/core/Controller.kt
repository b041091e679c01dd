// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
// Shows the first page as a full-screen layer (background colour + the page's layout) over the
// activity's content, at most showCounts times per label; remove() takes it away. Highlights are not cut out.
package com.app.hubert.guide.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class Controller(private val builder: Builder) {
    private var layer: FrameLayout? = null

    fun show() {
        // Only the first page is shown; NewbieGuide steps through every added page, moving on as
        // each is dismissed.
        val page = builder.guidePages.firstOrNull() ?: return
        // A label's guide shows at most showCounts times (counted in the app's preferences), unless alwaysShow.
        val counts = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE)
        val shown = counts.getInt(builder.label, 0)
        if (!builder.alwaysShow && shown >= builder.showCounts) return
        counts.edit().putInt(builder.label, shown + 1).apply()
        val content = builder.activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val frame = FrameLayout(builder.activity)
        frame.setBackgroundColor(page.backgroundColor)
        frame.isClickable = true
        if (page.everywhereCancelable) frame.setOnClickListener { remove() }
        val view: View = if (page.layoutResId != 0) {
            LayoutInflater.from(builder.activity).inflate(page.layoutResId, frame, false).also { frame.addView(it) }
        } else frame
        content.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layer = frame
        page.onLayoutInflatedListener?.onLayoutInflated(view, this)
        builder.onGuideChangedListener?.onShowed(this)
    }

    fun remove() {
        val frame = layer ?: return
        (frame.parent as? ViewGroup)?.removeView(frame)
        layer = null
        builder.onGuideChangedListener?.onRemoved(this)
    }
}
