package blur

import android.app.Activity
import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView

/** Posted to a BlurView so that its blur is set up once the view has been laid out. */
class BlurSetupTask(
    private val blurView: BlurView,
    private val activity: Activity,
    private val radius: Float,
    private val overlayColor: Int?,
    private val target: BlurTarget?
) : Runnable {
    /**
     * overlayColor and target may be null; they are passed to applyBlur unchanged.
     */
    override fun run() {
        BlurHelper.applyBlur(activity, blurView, radius, overlayColor, target)
    }
}
