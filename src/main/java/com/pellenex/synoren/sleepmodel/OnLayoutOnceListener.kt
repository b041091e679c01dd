/*
 * Runs a callback after the next layout of the view it is attached to, then detaches itself so
 * that it fires once. Both action codes behave the same way.
 */
package com.pellenex.synoren.sleepmodel

import android.view.View

internal class OnLayoutOnceListener(
    private val callback: () -> Any?,
    private val action: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (action) {
            0 -> {
                // The listener is removed before the callback runs, so a layout that the callback
                // triggers cannot call it again.
                view.removeOnLayoutChangeListener(this)
                callback.invoke()
            }

            else -> {
                view.removeOnLayoutChangeListener(this)
                callback.invoke()
            }
        }
    }
}
