/*
 * Runs when the guide library has inflated its layout. Both buttons get a DragGuideClickListener
 * with a different kind but one shared ActionCallback, whose dismiss removes the guide through the
 * controller.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import android.widget.ImageView
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.pellenex.synoren.R
import popup.ActionCallback

/** Wires the drag guide's buttons: "open mixer" (kind 0) and "got it" (kind 1) both close it. */
class DragGuideLayoutListener(val activity: SynthesizerActivity, val handle: ImageView) : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View, controller: Controller) {
        val callback = object : ActionCallback {
            override fun dismiss() = controller.remove()
        }
        // findViewById can return null here. The ?. then leaves that button without a listener
        // instead of throwing.
        view.findViewById<View>(R.id.dragGuideTry)?.setOnClickListener(DragGuideClickListener(activity, callback, 0))
        view.findViewById<View>(R.id.dragGuideOk)?.setOnClickListener(DragGuideClickListener(activity, callback, 1))
    }
}
