/*
 * Hides the animated view once its exit animation ends, shows the system bars again on the host
 * window, and then sets the nap control bar to match the fragment's nap state. The state is read
 * when the animation finishes, not when the listener is created.
 */
package com.pellenex.synoren.shortbreakmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.NapControlBar

class NapAnimationEndListener(
    private val targetView: View,
    private val fragment: ShortBreakFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        targetView.visibility = View.GONE
        fragment.activity?.window?.let { window ->
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
        // Returns early if the fragment is detached or not hosted by MainActivity. The system bars
        // above are still shown in that case.
        val main = fragment.activity as? MainActivity ?: return
        when (fragment.napState) {
            ShortBreakFragment.NapState.NAPPING -> main.setNapControlBarVisible(isVisible = true, animate = false)
            ShortBreakFragment.NapState.PREPARE -> main.setNapControlBarVisible(isVisible = false, animate = false)
            // Hides the bar and its overlay view directly, and each lookup may come back null.
            ShortBreakFragment.NapState.ALARMING -> {
                val napControlBar = main.findViewById<NapControlBar>(R.id.napControlBar)
                napControlBar?.visibility = View.GONE
                val napOverdatelayer = main.findViewById<View>(R.id.napOverdatelayer)
                napOverdatelayer?.visibility = View.GONE
            }
        }
    }
}
