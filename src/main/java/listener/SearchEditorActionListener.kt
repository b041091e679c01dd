package listener

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.pellenex.synoren.sleepmodel.search.SleepSearchResultActivity

/** The keyboard's search key on the Sleep search screen: runs the search and hides the keyboard. */
class SearchEditorActionListener(private val activity: SleepSearchResultActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean {
        // Other actions return false, so their default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        // Surrounding spaces are trimmed; an empty query is still passed on.
        activity.filterSounds(v.text.toString().trim())
        KeyboardUtils.hideSoftInput(v)
        return true
    }
}
