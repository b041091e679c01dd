package listener

import android.view.View
import com.pellenex.synoren.sleepmodel.search.SleepSearchResultActivity

/** Clicks of the Sleep search screen: kind 0 goes back, kind 1 (the clear button) empties the query. */
class SearchClickListener(private val activity: SleepSearchResultActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 clears the query instead of closing the screen.
        if (kind == 0) activity.finish() else activity.binding.etSearch.setText("")
    }
}
