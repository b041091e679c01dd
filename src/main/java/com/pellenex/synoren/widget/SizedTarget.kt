package com.pellenex.synoren.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** A Glide target of a fixed size that hands the loaded drawable to onResourceReady(Object). */
abstract class SizedTarget(width: Int, height: Int) : CustomTarget<Drawable>(width, height) {
    /**
     * Receives the loaded Drawable, typed as Any.
     */
    abstract fun onResourceReady(resource: Any)

    /**
     * Glide calls this overload. The transition is ignored, and the drawable goes straight to the
     * untyped hook.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = onResourceReady(resource as Any)
}
