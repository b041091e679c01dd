/*
 * Runs one of five actions on an AuroraFragment, chosen by `kind`: applying the status-bar inset
 * to the top toolbar margin, looking up the activity's blur target, toggling keep-screen-on,
 * picking which avatar URL to load into the voice icon, or deciding between a forced and an
 * optional update dialog. The argument p1 is cast to a different type for each kind, so a caller
 * must pair each kind with the matching argument or the cast throws ClassCastException. Kind 1
 * returns the BlurTarget or null, and every other kind returns Unit.
 */
package com.pellenex.synoren.auroramodel

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.pellenex.synoren.BuildConfig
import com.pellenex.synoren.R
import kotlin.Unit
import eightbitlab.com.blurview.BlurTarget
import model.UserInfoResponse
import app.util.dispatch.KeyValueStore
import unnamed.ForcedUpdateData
import unnamed.UpdateData

class AuroraFragmentCallback(
    val kind: Int,
    val fragment: AuroraFragment,
) : (Any?) -> Any? {

    override fun invoke(
        p1: Any?,
    ): Any? {
        return when (kind) {
            0 -> {
                // Only a non-zero status bar height replaces the stored top margin
                val statusBarHeight = (p1 as WindowInsetsCompat)
                    .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top
                // A zero inset keeps the earlier topMarginPx, so the toolbar margin is not reset
                // to 0.
                if (statusBarHeight > 0) {
                    fragment.topMarginPx = statusBarHeight
                }
                val params = fragment.binding.rlTopToolBar.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = fragment.topMarginPx
                // Assigning layoutParams back to the view requests a new layout, which changing
                // the margin field alone would not do.
                fragment.binding.rlTopToolBar.layoutParams = params
                Unit
            }

            1 -> {
                // The cast only checks the argument's type, and its value is not used.
                p1 as Fragment
                val activity = fragment.activity
                // Gives null when the fragment has no activity or no view has that id.
                activity?.findViewById<BlurTarget>(R.id.blurTarget)
            }

            2 -> {
                val enabled = p1 as Boolean
                // With no activity or window the flag is not applied, but the field and the icon
                // below are still updated.
                fragment.keepScreenOn = enabled
                fragment.activity?.window?.let {
                    if (enabled) it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    else       it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                // INVISIBLE hides the icon but keeps its layout space.
                fragment.binding.ivKeepScreenOn.visibility =
                    if (fragment.keepScreenOn) View.VISIBLE else View.INVISIBLE
                Unit
            }

            3 -> {
                val remote = p1 as UserInfoResponse?
                val loggedIn = KeyValueStore.isLoggedIn()
                // When logged out, the icon is loaded with null whatever the response holds.
                if (!loggedIn) {
                    fragment.loadVoiceIcon(null)
                } else {
                    val avatarUrl = remote?.avatar
                    val cached = KeyValueStore.getAvatarUrl()
                    // A non-empty remote avatar wins only if it differs from the one shown. For
                    // example, remote "a" with current "b" loads "a", while remote "a" with
                    // current "a" falls through to the cached check.
                    if (avatarUrl != null && avatarUrl.length > 0 && avatarUrl != fragment.currentIconUrl) {
                        fragment.loadVoiceIcon(avatarUrl)
                    } else if (cached!!.length > 0 && fragment.currentIconUrl != cached) {
                        fragment.loadVoiceIcon(cached)
                    } else if (avatarUrl != null && avatarUrl.length == 0 && cached.length == 0) {
                        fragment.loadVoiceIcon(null)
                    }
                }
                Unit
            }

            else -> {
                val config = p1 as UpdateData?
                if (config != null) {
                    // No new dialog is shown while one is already showing.
                    if (!fragment.updateDialogShowing) {
                        // Only the first forced entry is considered.
                        val forcedUpdate = config.forcedUpdate.firstOrNull()
                        // Only versions above this build's trigger an update prompt
                        val forcedVc = forcedUpdate?.id ?: -1
                        if (forcedUpdate != null && forcedVc > BuildConfig.VERSION_CODE) {
                            fragment.showUpdateDialog(
                                forcedUpdate,
                                isForced = true,
                                updateUrl = forcedUpdate.versionName
                            )
                        } else {
                            val versionName = config.versionName
                            // The optional prompt needs a higher versionCode, where null counts as
                            // -1, and a non-blank versionName.
                            if ((config.versionCode ?: -1) > BuildConfig.VERSION_CODE && versionName != null && !versionName.isBlank()) {
                                // Build a ForcedUpdateData from the top-level fields
                                val notes = config.releaseNotes
                                val optionalUpdate = ForcedUpdateData(
                                    config.versionCode,
                                    versionName,
                                    config.downloadUrl,
                                    notes?.en ?: "",
                                    notes?.zh ?: ""
                                )
                                fragment.showUpdateDialog(optionalUpdate, isForced = false, updateUrl = versionName)
                            }
                        }
                    }
                }
                Unit
            }
        }
    }
}
