package guidepage

import android.view.View
import com.app.hubert.guide.model.HighLight

/** A view a guide page highlights, with its shape and padding. */
class GuideHighlight {
    /**
     * When null, the highlight is left out of the page.
     */
    var view: View? = null
    var shape: HighLight.Shape? = null
    var paddingX = 0
    var paddingY = 0
}
