/*
 * Builds a dialog on demand that lists every SceneType under a title; a tap closes it and reports
 * the chosen type through onSceneSelected. The dialog reference is kept so dismiss can close it
 * and so a second show is ignored while it is open.
 */
package common

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.pellenex.synoren.R
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import eightbitlab.com.blurview.BlurTarget

/** The scene-setting popup of the mix detail: keep the sound book as the sleep, relax, focus or meditation scene. */
class QuickScenePopup(private val activity: Activity) {
    var onSceneSelected: ((SceneType) -> Unit)? = null
    var blurTarget: BlurTarget? = null
    var overlayColor: Int = 0
    var blurRadius: Float = 0f
    var blurEnabled: Boolean = false
    private var dialog: Dialog? = null

    fun show() {
        // show does nothing when the activity is finishing or when this popup's dialog is already
        // on screen.
        if (activity.isFinishing || dialog?.isShowing == true) return
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 32, 48, 32) }
        val popupDialog = Dialog(activity)
        list.addView(TextView(activity).apply { setText(R.string.sleep_scene_setting); setPadding(0, 16, 0, 16); setTextColor(Color.WHITE) })
        // Rows follow SceneType's declaration order, below the title row.
        for (type in SceneType.values()) {
            list.addView(TextView(activity).apply {
                text = type.displayName
                setPadding(0, 24, 0, 24); setTextColor(Color.WHITE)
                // The dialog closes before the callback runs, so the callback may open another
                // popup.
                setOnClickListener { popupDialog.dismiss(); onSceneSelected?.invoke(type) }
            })
        }
        popupDialog.setContentView(list)
        // An overlayColor of 0 keeps the dialog's default window background.
        if (overlayColor != 0) popupDialog.window?.setBackgroundDrawable(ColorDrawable(overlayColor))
        dialog = popupDialog
        popupDialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        // The reference is cleared so the next show builds a new dialog.
        dialog = null
    }
}
