/*
 * Forwards an activity result or a window insets object to one shared action.
 */
package app.util.dispatch

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Hands activity results and window insets to the action.
 */
class ResultCallbackAdapter(
    val kind: Int,
    val action: (Any?) -> Any?,
) : OnApplyWindowInsetsListener,
    ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> action.invoke(result)
            else -> action.invoke(result)
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        action.invoke(insets)
        // The insets are returned unchanged whatever the action does, so nothing is consumed and
        // later views still receive them.
        return insets
    }
}
