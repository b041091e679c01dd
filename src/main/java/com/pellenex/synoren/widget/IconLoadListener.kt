/*
 * Receives Glide's loaded drawable and hands it to the slider, which then redraws.
 */
package com.pellenex.synoren.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Puts a loaded slider icon into its VerticalSeekBarView. */
class IconLoadListener(private val view: VerticalSeekBarView) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.iconDrawable = resource
        view.invalidate()
    }

    /**
     * A cleared load leaves the slider's current icon in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
