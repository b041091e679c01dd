/*
 * Performs five screen callbacks chosen by caseId; target is the activity except in the default
 * case, where it is a set of selected ids. Case 0 rebuilds category tabs and pages when the list
 * changes, case 1 shows or dismisses the loading dialog, case 2 publishes search results, case 3
 * posts a SynthesizerRunnable to the title bar, and the default case aligns a fragment's items
 * with the selected ids.
 */
package com.pellenex.synoren.auroramodel

import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.adapter.ViewPagerAdapter
import com.pellenex.synoren.model.VoiceItem
import com.pellenex.synoren.widget.LoadingDialog
import loading.LoadingHelper
import model.CategoryResponse

// caseId selects which of the activity callbacks this instance performs
class SynthesizerMultiAction(
    private val target: Any?,
    private val caseId: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                // A null list is treated as empty, and an empty list leaves the existing tabs
                // untouched.
                val categories = value as List<CategoryResponse>? ?: emptyList()
                if (categories.isNotEmpty()) {
                    val activity = target as SynthesizerActivity
                    // Compares element by element on id and name only; e.g. old [(3, Rain)] and
                    // new [(3, Rain)] skip the rebuild, while a renamed or reordered entry forces
                    // it.
                    if (activity.categories.size == categories.size &&
                        categories.indices.all { idx ->
                            val previousItem = activity.categories[idx]
                            val currentItem = categories[idx]
                            previousItem.id == currentItem.id && previousItem.name == currentItem.name
                        }
                    ) {
                        LogUtils.d("Activity: 分类数据未变化，跳过Tab刷新")
                        return Unit
                    }
                    // Stores new CategoryResponse instances built from id and name, separate from
                    // the objects in the incoming list.
                    activity.categories =
                        categories.map { CategoryResponse(it.id, it.name) }.toMutableList()
                    activity.selectedCategories.clear()
                    activity.selectedCategories.addAll(categories)
                    // Two fixed tabs lead, ids -2 and -1, so three categories give five tabs and
                    // five pages.
                    val tabs =
                        listOf(
                            CategoryResponse(-2, activity.getString(R.string.Str_category)),
                            CategoryResponse(-1, "全部")
                        ) +
                                activity.selectedCategories

                    val fragments = tabs.map { category ->
                        val categoryId = category.id ?: -1
                        SynthesizerSoundListFragment().apply {
                            arguments = Bundle().apply {
                                putInt("categoryId", categoryId)
                            }
                        }
                    }
                    if (fragments.isNotEmpty()) {
                        val adapter =
                            ViewPagerAdapter(activity, fragments)
                        activity.binding.viewPager.adapter = adapter
                        activity.binding.viewPager.offscreenPageLimit = fragments.size
                        // Tab titles come from the same tabs list the fragments were built from,
                        // so page n is labelled tabs[n].name.
                        TabLayoutMediator(
                            activity.binding.tabLayout,
                            activity.binding.viewPager
                        ) { tab, position -> tab.text = tabs[position].name }.attach()
                        // Opens on position 1, the id -1 tab, without a scroll animation.
                        activity.binding.viewPager.setCurrentItem(1, false)
                        // The previous rebuild's listener is removed before a new one is added, so
                        // listeners do not accumulate across category changes.
                        activity.tabSelectedListener?.let { activity.binding.tabLayout.removeOnTabSelectedListener(it) }
                        activity.binding.tabLayout.addOnTabSelectedListener(
                            TabSelectionListener(activity).also { activity.tabSelectedListener = it }
                        )
                    }
                }
            }

            1 -> {
                // True shows the loading dialog over the activity; false dismisses the dialog held
                // in LoadingHelper.dialogRef if it is still showing, then clears the reference
                // either way.
                val loading = value as Boolean
                if (loading) {
                    LoadingHelper.show(target as SynthesizerActivity, null)
                } else {
                    val reference = LoadingHelper.dialogRef
                    if (reference != null) {
                        val loadingDialog = reference.get() as LoadingDialog?
                        if (loadingDialog != null && loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                    }
                    LoadingHelper.dialogRef = null
                }
            }

            2 -> {
                // The activity's list is cleared and refilled in place, and that same list is what
                // the adapter receives.
                val results = value as List<VoiceItem>
                LogUtils.d("Activity: 搜索返回 ${results.size} 条结果")
                results.forEachIndexed { index, item ->
                    LogUtils.d("  搜索结果[$index] ID:${item.id}, 标题:${item.title}")
                }
                val activity = target as SynthesizerActivity
                activity.searchResults.clear()
                activity.searchResults.addAll(results)
                activity.updateSearchViews()
                activity.searchAdapter.setItems(activity.searchResults)
                LogUtils.d("Activity: 搜索结果已设置到适配器，最终显示 ${activity.searchResults.size} 条")
            }

            3 -> {
                // Only the cast is checked; the Boolean's value is not used, and a non-Boolean
                // throws.
                value as Boolean
                val activity = target as SynthesizerActivity
                activity.binding.titleBar.rootView.post(SynthesizerRunnable(activity, 0))
            }

            else -> {
                // Here value is the fragment and target the selected ids; the view model is null
                // when the fragment is not attached to a SynthesizerActivity.
                val fragment = value as SynthesizerSoundListFragment
                val selectedIdsSet = target as Set<*>
                val currentActivity = fragment.activity as? SynthesizerActivity
                val viewModel = currentActivity?.getSoundListViewModel()
                fragment.currentItems?.let { items ->
                    for (item in items) {
                        val wasSelected = item.selected
                        val id = item.id
                        val isSelected = selectedIdsSet.contains(id)
                        // Only items whose flag disagrees with the set are touched, so repeating a
                        // call with the same set changes nothing.
                        if (wasSelected != isSelected) {
                            item.selected = isSelected
                            // A newly selected item takes its stored track volume, or keeps its
                            // own when none is known; a deselected one resets to 0.5.
                            val newVolume = if (isSelected) viewModel?.getTrackVolume(id) ?: item.volume else 0.5f
                            item.volume = newVolume
                            val adapter = fragment.adapter
                            // Deselection also drops the id from the fragment's selection and
                            // clears its download progress before the adapter row is updated.
                            if (!isSelected) {
                                fragment.removeSelected(id)
                                adapter.clearDownloadProgress(id, false)
                            }
                            adapter.updateSelection(id, isSelected, newVolume)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
