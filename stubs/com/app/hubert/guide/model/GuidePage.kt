// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
// A page: highlighted views over a dim background colour, plus a layout inflated over them.
package com.app.hubert.guide.model

import android.view.View
import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuidePage {
    val highLights = ArrayList<HighLight>()
    var backgroundColor: Int = 0xb2000000.toInt()
    var everywhereCancelable: Boolean = true
    var layoutResId: Int = 0
    var onLayoutInflatedListener: OnLayoutInflatedListener? = null

    @JvmOverloads
    fun addHighLight(view: View, shape: HighLight.Shape = HighLight.Shape.RECTANGLE, round: Int = 0, padding: Int = 0): GuidePage =
        apply { highLights.add(HighLight(view, shape, round, padding)) }

    fun setBackgroundColor(color: Int): GuidePage = apply { backgroundColor = color }

    fun setEverywhereCancelable(cancelable: Boolean): GuidePage = apply { everywhereCancelable = cancelable }

    /**
     * clickToDismissIds is ignored here; in NewbieGuide, clicking those views dismisses the page.
     */
    fun setLayoutRes(resId: Int, vararg clickToDismissIds: Int): GuidePage = apply { layoutResId = resId }

    fun setOnLayoutInflatedListener(listener: OnLayoutInflatedListener?): GuidePage = apply { onLayoutInflatedListener = listener }

    companion object {
        @JvmStatic
        fun newInstance(): GuidePage = GuidePage()
    }
}
