/*
 * Handles clicks for AuroraFragment, with `kind` choosing the action: launching ImmersivePlayTask
 * in the view lifecycle scope, mapping quick-scene view ids to a SceneType, toggling the immersive
 * top-bar layout, flipping keep-screen-on through KeepScreenOnSwitch, or opening UserInfoActivity.
 * Kind 2 shares the fragment's toolBarMarginApplied flag, so the first click enters the immersive
 * layout and the next click calls restoreTopBar.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.userinfo.UserInfoActivity
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType
import host.MainHost
import kotlinx.coroutines.launch
import app.util.dispatch.KeepScreenOnSwitch

class AuroraFragmentClickListener(
    val kind: Int,
    val fragment: AuroraFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The view lifecycle scope cancels the task when the fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = ImmersivePlayTask(
                        fragment = fragment
                    )
                )
            }

            1 -> {
                val id = view.id
                // Each condition groups three ids under one scene: this group gives SLEEP, the
                // next RELAX, then FOCUS, and the image group MEDITATION. Any other id does
                // nothing.
                if (id != R.id.id_quickElavte && id != R.id.id_quickIcBottom && id != R.id.id_quickTilte) {
                    if (id != R.id.id_quickForce && id != R.id.id_quicklabelForce && id != R.id.id_quickenterForce) {
                        if (id != R.id.id_quickDescription && id != R.id.id_quickSnowDescription && id != R.id.id_quickdesriptionEntry) {
                            if (id == R.id.id_quickImg || id == R.id.id_quickSnowImg || id == R.id.id_quickenterImg) {
                                fragment.handleQuickSceneClick(SceneType.MEDITATION)
                            }
                        } else {
                            fragment.handleQuickSceneClick(SceneType.FOCUS)
                        }
                    } else {
                        fragment.handleQuickSceneClick(SceneType.RELAX)
                    }
                } else {
                    fragment.handleQuickSceneClick(SceneType.SLEEP)
                }
            }
            2 -> {
                if (fragment.toolBarMarginApplied) {
                    fragment.restoreTopBar()
                } else if (!fragment.toolBarMarginApplied) {
                    // The flag is set before the layout changes, so the next click takes the
                    // restore branch.
                    fragment.toolBarMarginApplied = true

                    fragment.applyTopBarHeight(false)

                    (fragment.activity as? MainHost)?.let { host ->
                        val mainActivity = host as MainActivity
                        mainActivity.setImmersiveMode(true)
                        val audioControlBar = mainActivity.binding.audioControlBar
                        MainActivity.setBarVisible(audioControlBar, false)
                        val bottomNav = mainActivity.binding.customTabBar
                        MainActivity.setBarVisible(bottomNav, false)
                    }

                    fragment.transitionLayout(true)
                    val state = WhiteNoisePlayerManager.currentState()
                    // The label shows the current playback position at once, formatted by
                    // formatTime.
                    fragment.binding.tvPlayTime.text =
                        WhiteNoisePlayerManager.formatTime(state.position)

                    fragment.animateImmersiveControls(true, null)
                    fragment.binding.tvPauseMsg.text = fragment.getString(R.string.basic_pause_msg)
                }
            }
            3 -> {
                // The new value is the inverse of the fragment's field, and the field itself is
                // not changed here.
                val value = !fragment.keepScreenOn
                KeepScreenOnSwitch.setKeepScreenOn(value)
                // The toast text depends on whether keep-screen-on was turned on or off.
                val message = if (value) "屏幕常亮已开启" else "屏幕常亮已关闭"
                com.blankj.utilcode.util.ToastUtils.showShort(message)
            }
            else -> {
                // A detached fragment has no context, so nothing opens.
                fragment.context?.let { context ->
                    UserInfoActivity.start(context)
                }
            }
        }
    }
}
