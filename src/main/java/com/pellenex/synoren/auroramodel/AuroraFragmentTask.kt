/*
 * Runs a no-argument action chosen by `kind`: kind 0 starts SynthesizerActivity from a
 * QuickSceneGuideDialog's context, and any other kind returns an AuroraFragment to its
 * non-immersive layout. The fragment is cast for each kind, so a mismatched pair throws
 * ClassCastException.
 */
package com.pellenex.synoren.auroramodel

import androidx.fragment.app.Fragment
import com.pellenex.synoren.dialog.QuickSceneGuideDialog
import android.content.Intent
import kotlin.Unit

class AuroraFragmentTask(
    val kind: Int,
    val fragment: Fragment,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val context =
                    (fragment as QuickSceneGuideDialog).requireContext()
                context.startActivity(Intent(context, SynthesizerActivity::class.java))
                return Unit
            }

            else -> {
                val auroraFragment = fragment as AuroraFragment
                auroraFragment.transitionLayout(false)
                return Unit
            }
        }
    }
}
