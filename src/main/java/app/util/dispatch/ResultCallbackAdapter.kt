package app.util.dispatch

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import callback.BindingInflater

/**
 * kind 1 routes results through ActivityResultCallerKt.a, any other kind through b.
 */
class ResultCallbackAdapter(
    val kind: Int,
    val action: BindingInflater,
) : OnApplyWindowInsetsListener,
    ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> ActivityResultCallerKt.a(action, result)
            else -> ActivityResultCallerKt.b(action, result)
        }
    }

    /**
     * Passes the insets to the action and returns them unconsumed.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        action.invoke(insets)
        return insets
    }
}
