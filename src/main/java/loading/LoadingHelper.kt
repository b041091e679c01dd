/*
 * Shows one loading dialog at a time. show dismisses any previous dialog that is still showing,
 * then opens a new one and keeps only a weak reference to it.
 */
package loading

import android.content.Context
import com.pellenex.synoren.widget.LoadingDialog
import java.lang.ref.WeakReference

/** Holds a weak reference to the shown LoadingDialog. */
object LoadingHelper {
    @JvmField
    var dialogRef: WeakReference<LoadingDialog>? = null

    @JvmStatic
    fun show(context: Context, message: String?) {
        dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
        val dialog = LoadingDialog(context, message)
        dialogRef = WeakReference(dialog)
        dialog.show()
    }
}
