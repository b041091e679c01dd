package guidepage

import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight

/** One page of a guide as the mixer's drag guide sets it up; [toPage] gives the guide library's page. */
class GuideBuilder {
    var highlights: ArrayList<GuideHighlight> = ArrayList()
    /**
     * Read by GuideOptions, where one page with this set makes the whole guide always show.
     */
    var alwaysShow = false
    var maskColor = 0
    var layoutId = 0
    var excludeGuidePage = IntArray(0)
    var layoutInflatedListener: OnLayoutInflatedListener? = null

    /**
     * Highlights without a view are skipped, and a missing shape means a rectangle. The corner
     * radius is 0 and the padding is paddingX.
     */
    fun toPage(): GuidePage = GuidePage.newInstance().setBackgroundColor(maskColor).setLayoutRes(layoutId)
        .setOnLayoutInflatedListener(layoutInflatedListener).also { page ->
            highlights.forEach { h -> h.view?.let { page.addHighLight(it, h.shape ?: HighLight.Shape.RECTANGLE, 0, h.paddingX) } }
        }
}
