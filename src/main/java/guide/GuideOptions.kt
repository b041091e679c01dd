/*
 * Collects guide pages and, on show, hands them to NewbieGuide under one label, with onRemoved
 * forwarded to callback.
 */
package guide

import android.app.Activity
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import guidepage.GuideBuilder

/** A guide (label, pages, activity) shown through the guide library; [callback] hears its removal. */
class GuideOptions {
    var mode = 0
    var guides: ArrayList<GuideBuilder?> = ArrayList()
    var activity: Activity? = null
    var label = ""
    var callback: DismissListener? = null

    fun show() {
        // show returns quietly when no activity is set.
        val builder = NewbieGuide.with(activity ?: return).setLabel(label)
            .alwaysShow(guides.any { it?.alwaysShow == true })
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller) {}
                override fun onRemoved(controller: Controller) { callback?.onDragGuideDismissed() }
            })
        // Null entries are skipped, and pages are added in list order.
        guides.filterNotNull().forEach { builder.addGuidePage(it.toPage()) }
        builder.show()
    }
}
