/*
 * Runs a deferred UI action picked by an integer kind. The receiver is the fragment, activity,
 * dialog or view that the action targets, and the argument carries that action's data. Every
 * branch casts both values only when run() executes. Several branches first check that the target
 * is still added, attached, started or alive, and do nothing otherwise, so a task that runs after
 * its screen has gone away has no effect. Kinds with no branch fall through to a no-op.
 */
package app.dispatch

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.app.hubert.guide.model.HighLight
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.AuroraFragment
import com.pellenex.synoren.auroramodel.DragGuideCallback
import com.pellenex.synoren.auroramodel.SynthesizerActivity
import com.pellenex.synoren.dialog.CustomSoundNameDialog
import com.pellenex.synoren.dialog.QuickSceneGuideDialog
import com.pellenex.synoren.dialog.UpdateDialog
import com.pellenex.synoren.dialog.UserBirthdayDialog
import com.pellenex.synoren.dialog.UserNickNameDialog
import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.playcore.PlaybackState
import com.pellenex.synoren.sleepmodel.MixAudioDetailActivity
import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView
import blur.BlurSetupTask
import guidepage.GuideBuilder
import guidepage.GuideHighlight
import guide.GuideOptions

/**
 * Runs one of the app's actions (kinds 15 to 25) chosen by kind. receiver and argument are cast to the types that kind
 * expects, so a mismatched pair throws ClassCastException when run() executes, not when the task
 * is built.
 */
class PostedUiTask(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // Forwards the playback state to the fragment with no lifecycle check, unlike kind 17,
            // so the fragment must still be able to update its UI when this runs.
            15 -> {
                (receiver as AuroraFragment).updatePlaybackUi(
                    argument as PlaybackState
                )
            }

            // Hands the Mix to the main activity with no guard.
            16 -> {
                (receiver as MainActivity).handleMix(
                    argument as Mix
                )
            }

            // Draws spectrum data only when all of these hold: the fragment's view lifecycle owner
            // exists and is at least STARTED, the fragment is added and has a view, and
            // spectrumResponsive is true. If any check fails, the frame is dropped rather than
            // kept for later.
            17 -> {
                val auroraFragment = receiver as AuroraFragment
                // The view lifecycle LiveData holds null when the fragment has no view, so the
                // null check below also covers that case.
                val lifecycleOwner: LifecycleOwner? = auroraFragment.getViewLifecycleOwnerLiveData().getValue()
                if (lifecycleOwner != null && auroraFragment.isAdded() && auroraFragment.getView() != null && lifecycleOwner.lifecycle.currentState
                        .isAtLeast(Lifecycle.State.STARTED) && auroraFragment.spectrumResponsive
                ) {
                    // The argument is cast only after the checks pass, so an argument of the wrong
                    // type throws only while the fragment is visible and responsive.
                    auroraFragment.binding.spectrumView.updateSpectrum(argument as FloatArray)
                }
            }

            18 -> {
                val imageView = receiver as ImageView
                // Builds and shows the guide only while the image view is attached to a window;
                // otherwise the task does nothing.
                if (imageView.isAttachedToWindow()) {
                    val guideBuilder = GuideBuilder()
                    guideBuilder.highlights = ArrayList()
                    guideBuilder.alwaysShow = true
                    val shape = HighLight.Shape.ROUND_RECTANGLE
                    val synthesizerActivity = argument as SynthesizerActivity
                    // dp2px scales by screen density, so on a density of 3 the highlight is padded
                    // by 48 px sideways and 12 px vertically.
                    val paddingX = SizeUtils.dp2px(16f)
                    val paddingY: Int = SizeUtils.dp2px(4f)
                    val highlight = GuideHighlight()
                    highlight.view = imageView
                    highlight.shape = shape
                    highlight.paddingX = paddingX
                    highlight.paddingY = paddingY
                    guideBuilder.highlights.add(highlight)
                    // This is an ARGB string, so alpha 0x66 (102 of 255, about 40 %) over black
                    // dims the screen behind the highlight.
                    guideBuilder.maskColor = Color.parseColor("#66000000")
                    guideBuilder.alwaysShow = true
                    // An empty array, so no guide page is excluded.
                    val excludedPages = IntArray(0)
                    guideBuilder.layoutId = R.layout.view_guide_norecycle_intro
                    guideBuilder.excludeGuidePage = excludedPages
                    // The listener gets the activity and the same image view that is highlighted.
                    guideBuilder.layoutInflatedListener =
                        com.pellenex.synoren.auroramodel.DragGuideLayoutListener(synthesizerActivity, imageView)
                    val guideOptions = GuideOptions()
                    guideOptions.mode = 1
                    val guides = ArrayList<GuideBuilder?>()
                    // The list is attached before the builder is added to it; because the same
                    // list object is shared, the builder added below is still part of
                    // guideOptions.guides when show() runs.
                    guideOptions.guides = guides
                    guideOptions.activity = synthesizerActivity
                    guideOptions.label = "mixer_panel_drag_handle_guide"
                    guideOptions.mode = 1
                    guideOptions.callback = DragGuideCallback(synthesizerActivity)
                    guides.add(guideBuilder)
                    // This is called only after the activity, guides, label and callback are all
                    // set.
                    guideOptions.show()
                }
            }

            // Shows the soft keyboard for the edit text in argument, using the dialog's host
            // activity to get the input method service. If that service is not an
            // InputMethodManager, the is-check leaves inputMethodManager null and nothing is
            // shown.
            19 -> {
                val inputMethodManager: InputMethodManager?
                val customSoundNameDialog = receiver as CustomSoundNameDialog
                val systemService =
                    customSoundNameDialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (systemService is InputMethodManager) {
                    inputMethodManager = systemService
                } else {
                    inputMethodManager = null
                }
                if (inputMethodManager != null) {
                    // SHOW_IMPLICIT makes this a request rather than a forced show, so the system
                    // may leave the keyboard hidden.
                    inputMethodManager.showSoftInput(
                        argument as AppCompatEditText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
            }

            // Enables a blurred backdrop only while the dialog is added and still has an activity;
            // otherwise nothing happens and blurReady is left unchanged.
            20 -> {
                var blurTarget: BlurTarget? = null
                val quickSceneGuideDialog = receiver as QuickSceneGuideDialog
                if (quickSceneGuideDialog.isAdded) {
                    val activity = quickSceneGuideDialog.getActivity()
                    if (activity != null) {
                        val blurTargetProvider = quickSceneGuideDialog.blurTargetProvider
                        // If blurTargetProvider is set, its result is the preferred target. If it is
                        // absent or returns null, the activity's root_blur_target is used instead.
                        if (blurTargetProvider != null) {
                            // The provider's result is cast, so a provider that returns something
                            // other than a BlurTarget throws here.
                            blurTarget = blurTargetProvider.invoke(quickSceneGuideDialog) as BlurTarget?
                        }
                        // This is looked up even when the provider's target is used. If both are
                        // null, target is null when it is passed to BlurSetupTask.
                        val rootBlurTarget = activity.findViewById<BlurTarget>(R.id.root_blur_target)
                        val target = blurTarget ?: rootBlurTarget
                        val overlayColor = ContextCompat.getColor(activity, R.color.root_blur_overlay)
                        val blurView = argument as BlurView
                        blurView.visibility = View.VISIBLE
                        // The setup is posted to the blur view instead of running now, so it runs
                        // on a later pass of the view's queue, after the view is made visible.
                        blurView.post(BlurSetupTask(blurView, activity, 28.0f, overlayColor, target))
                        // This flag is set as soon as the setup is posted, before BlurSetupTask
                        // has actually run.
                        quickSceneGuideDialog.blurReady = true
                    }
                }
            }

            21 -> {
                var blurTarget: BlurTarget? = null
                val updateDialog = receiver as UpdateDialog
                // This follows the same rules as kind 20. blurTargetProvider picks the target, the root
                // target is the fallback, and the radius is 10 instead of 28.
                if (updateDialog.isAdded) {
                    val activity = updateDialog.getActivity()
                    if (activity != null) {
                        val blurTargetProvider = updateDialog.blurTargetProvider
                        if (blurTargetProvider != null) {
                            blurTarget = blurTargetProvider.invoke(updateDialog) as BlurTarget?
                        }
                        val rootBlurTarget = activity.findViewById<BlurTarget>(R.id.root_blur_target)
                        val target = blurTarget ?: rootBlurTarget
                        val overlayColor = ContextCompat.getColor(activity, R.color.root_blur_overlay)
                        val blurView = argument as BlurView
                        blurView.visibility = View.VISIBLE
                        blurView.post(BlurSetupTask(blurView, activity, 10.0f, overlayColor, target))
                        // Like blurReady in kind 20, this is set before the posted setup has run.
                        updateDialog.blurApplied = true
                    }
                }
            }

            // This is the same keyboard step as kind 19, using the birthday dialog's host
            // activity.
            22 -> {
                val inputMethodManager: InputMethodManager?
                val userBirthdayDialog = receiver as UserBirthdayDialog
                val systemService =
                    userBirthdayDialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (systemService is InputMethodManager) {
                    inputMethodManager = systemService
                } else {
                    inputMethodManager = null
                }
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(
                        argument as AppCompatEditText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
            }

            // This is the same keyboard step again, using the nickname dialog's host activity.
            23 -> {
                val inputMethodManager: InputMethodManager?
                val userNickNameDialog = receiver as UserNickNameDialog
                val systemService = userNickNameDialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (systemService is InputMethodManager) {
                    inputMethodManager = systemService
                } else {
                    inputMethodManager = null
                }
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(
                        argument as AppCompatEditText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
            }

            24 -> {
                val mixAudioDetailActivity = receiver as MixAudioDetailActivity
                // The toast is shown only while the activity reports itself alive, so a message
                // that arrives after the screen has closed is dropped.
                if (mixAudioDetailActivity.isActivityAlive) {
                    ToastUtils.showShort(argument as String)
                }
            }

            // Refreshes the preview button's label, icon and enabled state from a playback state,
            // but only while the activity is alive.
            25 -> {
                val mixAudioDetailActivity = receiver as MixAudioDetailActivity
                if (mixAudioDetailActivity.isActivityAlive) {
                    val playbackState = argument as PlaybackState
                    val playing: Boolean
                    // This counts as playing only when playback is running and hasSameVoices
                    // returns true for this screen's mixDetail. A running player whose voices do
                    // not match therefore shows the idle label and the play icon.
                    if (playbackState.isPlaying
                        && mixAudioDetailActivity.hasSameVoices(mixAudioDetailActivity.mixDetail)
                    ) {
                        playing = true
                    } else {
                        playing = false
                    }
                    mixAudioDetailActivity.binding.previewButton.setText(
                        if (playing) "\u505c\u6b62\u64ad\u653e" else "\u8bd5\u542c\u5408\u96c6")
                    val iconRes = if (playing) R.drawable.ic_pause_24 else R.drawable.ic_play_24;
                    mixAudioDetailActivity.binding.previewIcon.setImageDrawable(
                        ContextCompat.getDrawable(mixAudioDetailActivity, iconRes))
                    // The button is disabled whenever isPlayPending is true, whatever playing is,
                    // and it stays that way until a later kind-25 task runs while isPlayPending is
                    // false.
                    mixAudioDetailActivity.binding.previewButton.setEnabled(
                        !mixAudioDetailActivity.isPlayPending)
                }
            }

            // Kinds 0 to 14 and 26 were library callbacks that no screen posts; they are left out.
            else -> Unit
        }
    }
}
