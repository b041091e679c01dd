package app.voice.dao

import android.content.Context

/**
 * Holds the screen and the dialog that a dialog's buttons act on (kind 24: agreement dialog,
 * 25: new-user dialog).
 */
class DialogButtonTarget(val activity: Any?, val kind: Int, val dialog: Any?, val flag: Boolean) {
    /**
     * The single-argument form uses kind 0, no dialog and a flag of false.
     */
    constructor(context: Context) : this(context, 0, null, false)
}
