/*
 * One click listener class shared by several controls of SynthesizerActivity, with kind picking
 * the action. The actions are: save the selected tracks as a mix, expand the search field with
 * animation, collapse search, finish, collapse the mixer, show the scene picker, or launch the
 * audio picker. All state it reads or changes lives on the activity passed to the constructor.
 */
package com.pellenex.synoren.auroramodel

import com.blankj.utilcode.util.ToastUtils

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pellenex.synoren.R
import com.pellenex.synoren.model.Mix
import kotlinx.coroutines.launch
import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd

class SynthesizerClickHandler : View.OnClickListener {
    val kind: Int
    val activity: SynthesizerActivity

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val selectedTracks = activity.viewModel.selectedTracks
                // With nothing selected, only a toast is shown and nothing is saved.
                if (selectedTracks.isEmpty()) {
                    ToastUtils.showShort("请至少选择一个声音")
                } else {
                    // Copies each track so the mix holds objects separate from the current
                    // selection.
                    val tracks = selectedTracks.map { it.copy() }
                    // A single track with a non-blank title names the mix; any other case uses the
                    // unnamed-mix string.
                    val name: String = if (tracks.size == 1) {
                        tracks.firstOrNull()?.title?.takeIf { !it.isBlank() }
                            ?: activity.getString(R.string.synth_unnamed_mix)
                    } else {
                        activity.getString(R.string.synth_unnamed_mix)
                    }
                    val mix = Mix(name, ArrayList(tracks))
                    // Disabled before launching, so a second tap cannot start another save while
                    // this one runs.
                    view.setEnabled(false)
                    activity.lifecycleScope.launch {
                        activity.saveMix(view, mix)
                    }
                }
                return
            }
            1 -> {
                // Guards against repeated taps while the field is already expanded.
                if (!activity.isSearchExpanded) {
                    activity.isSearchExpanded = true
                    val titleBar = activity.binding.titleBar
                    val searchIcon = titleBar.searchIcon
                    searchIcon.animate().alpha(0f).setDuration(150L).withEndAction { SearchBarAction(titleBar, 1).invoke() }
                    val etSearch = titleBar.etSearch
                    val parent = etSearch.getParent() as View
                    // Final field width, e.g. a 1080 px parent minus a 96 px margin_32 gives 984
                    // px.
                    val width: Int = parent.getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.margin_32)
                    val focusSearch = SearchBarAction(titleBar, 2)
                    etSearch.setVisibility(View.VISIBLE)
                    etSearch.setAlpha(0.0f)
                    val layoutParams = etSearch.getLayoutParams()
                    // Starts at zero width; the animator below grows it to the final width frame
                    // by frame.
                    layoutParams.width = 0
                    etSearch.setLayoutParams(layoutParams)
                    val animDuration = activity.animDuration
                    val animator = ValueAnimator.ofInt(0, width).setDuration(animDuration)
                    animator.addUpdateListener { layoutParams.width = it.animatedValue as Int; etSearch.setLayoutParams(layoutParams) }
                    animator.start()
                    // The fade-in starts 100 ms after the width animation.
                    etSearch.animate().alpha(1f).setDuration(animDuration).setStartDelay(100L)
                    // Focus is given only once the width animation has ended.
                    animator.doOnEnd { focusSearch.invoke() }
                }
                return
            }
            2 -> {
                activity.collapseSearch()
                return
            }
            3 -> {
                activity.finish()
                return
            }
            4 -> {
                activity.binding.mixerPanel.mixerView.collapse()
                return
            }
            5 -> {
                // Does nothing while scenePicker is null.
                activity.scenePicker?.show(view)
                return
            }
            else -> {
                // The MIME filter accepts any audio type.
                activity.audioPickerLauncher.launch(arrayOf("audio/*"))
                return
            }
        }
    }

    constructor(activity: SynthesizerActivity, kind: Int) : super() {
        this.kind = kind
        this.activity = activity
    }
}
