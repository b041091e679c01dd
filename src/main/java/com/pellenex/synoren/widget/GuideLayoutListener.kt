/*
 * Wires up the guide overlay once its layout is inflated. It positions the overlay against the
 * highlighted bar, deferred with post until the view has been laid out. It also gives the mix icon
 * and the overlay background click handlers that carry the guide's controller.
 */
package com.pellenex.synoren.widget

import android.view.View
import com.jcminarro.roundkornerlayout.RoundKornerConstraintLayout
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.PopupPositioner
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuideLayoutListener(
    private val audioBar: AudioControlBar,
    private val targetView: RoundKornerConstraintLayout
) : OnLayoutInflatedListener {
    override fun onLayoutInflated(view: View, actionCallback: Controller) {
        // If the inflated layout has no mixIcon, the whole overlay view becomes both the anchor
        // and the first click target.
        val mixIcon: View = view.findViewById<View>(R.id.mixIcon) ?: view

        val arrow = PopupPositioner(
            targetView,
            view,
            audioBar,
            mixIcon,
            2
        )

        view.post(InvokeRunnable(arrow))

        mixIcon.setOnClickListener(ActionClickListener(audioBar, actionCallback, 0))
        view.setOnClickListener(ActionClickListener(audioBar, actionCallback, 1))

    }
}
