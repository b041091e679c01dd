package listeners

import android.media.MediaPlayer
import com.pellenex.synoren.focusmodel.FocusFragment

/** Frees the end-of-session alarm player once the sound has played. */
class AlarmCompletionListener(private val fragment: FocusFragment) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.release()
        // The fragment's reference is dropped only if it still points at this player, so a newer
        // player is kept.
        if (fragment.mediaPlayer === mp) fragment.mediaPlayer = null
    }
}
