/*
 * A loading dialog that plays its image's frame animation, shows a message and, if the layout has
 * a BlurView, schedules blur setup against the owning activity. onCreate starts the animation.
 * onDismiss stops it once this dialog is registered as its own dismiss listener.
 */
package com.pellenex.synoren.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import blur.BlurSetupTask
import com.pellenex.synoren.R

import eightbitlab.com.blurview.BlurView

class LoadingDialog(
    context: Context,
    var message: String? = null
) : Dialog(context, R.style.LoadingDialog), DialogInterface.OnDismissListener {
    /**
     * Stays null until onCreate inflates the layout, so calling updateMessage before then changes
     * nothing.
     */
    var messageView: TextView? = null
    var animation: AnimationDrawable? = null

    // Shows the custom message, or the default loading text when none is set
    fun updateMessage() {
        val text = context.getString(R.string.default_loading_message)
        messageView?.text = message ?: text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_dialog)
        val imageView = findViewById<ImageView>(R.id.image_view_loading)
        messageView = findViewById(R.id.text_view_message)
        val drawable = imageView.drawable
        // Only an AnimationDrawable can be started; any other drawable leaves animation null and
        // the image static.
        this.animation = if (drawable is AnimationDrawable) drawable else null
        this.animation?.start()
        updateMessage()
        val view = findViewById<BlurView?>(R.id.blur_view)
        if (view != null) {
            // Falls back to the dialog's context when no owner activity is set. With neither, it
            // returns before making the blur view visible.
            val activity = ownerActivity ?: context as? Activity ?: return
            view.visibility = View.VISIBLE
            // Posted so the setup runs on a later pass of the main loop, once the view is in the
            // window. 18f is passed to BlurSetupTask unchanged.
            view.post(BlurSetupTask(view, activity, 18f, null, null))
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        animation?.stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes the focus change on, so the activity also hears about it while the dialog holds
        // focus.
        ownerActivity?.onWindowFocusChanged(hasFocus)
    }
}
