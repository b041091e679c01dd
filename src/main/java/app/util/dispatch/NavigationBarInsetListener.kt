package app.util.dispatch

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Gives a view room for the navigation bar, as bottom padding or bottom margin chosen by id.
 */
class NavigationBarInsetListener(val id: Int) : OnApplyWindowInsetsListener {
    // The library creator, interpolator and debug-view branches that came along are left out: no
    // screen uses them.

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the bottom inset of the navigation bar is used; the side insets are ignored.
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // id 0 applies the inset as bottom padding, keeping the other paddings; any other id sets
        // it as bottom margin.
        return if (id == 0) {
            // The bottom padding is replaced rather than added to, so repeated inset passes do not
            // grow it.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            insets
        } else {
            // Throws if the parent's layout params are not MarginLayoutParams.
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is replaced rather than added to, for the same reason.
            lp.bottomMargin = bottomInset
            v.layoutParams = lp
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
