package loading

import android.content.Context
import com.pellenex.synoren.widget.LoadingDialog
import java.lang.ref.WeakReference

/**
 * The one "weak reference to the shown LoadingDialog" holder that the code names as
 * loading.LoadingHelper, loading.ActiveDialogHolder, loading.LoadingDialogHolder and
 * dialogs.ActiveDialogHolder (those imports point here).
 */
object LoadingHelper {
    @JvmField
    var dialogRef: WeakReference<LoadingDialog>? = null

    /** The same reference under the name ActionClickListener reads. */
    var loadingDialog: WeakReference<LoadingDialog>?
        get() = dialogRef
        set(value) { dialogRef = value }

    @JvmStatic
    fun show(context: Context, message: String?) {
        dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
        val dialog = LoadingDialog(context, message)
        dialogRef = WeakReference(dialog)
        dialog.show()
    }
}
