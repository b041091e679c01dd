/*
 * Shows the sleep tab: a banner above a three-column grid of sounds, with pull-to-refresh
 * reloading the list through SleepFragmentViewModel. initView builds the grid from soundList.
 * initData styles the status bar, sets up the banner, click handlers and refresh header, and links
 * the host activity's audio control bar to a PopupPositioner. initListener creates the view model,
 * observes its list and error LiveData and starts the first load. The bar and its layout listener
 * are kept in fields so that onDestroyView can detach the listener.
 */
package com.pellenex.synoren.sleepmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.auroramodel.PopupPositioner
import com.pellenex.synoren.base.BaseVBFragment
import com.pellenex.synoren.databinding.FragmentSleepBinding
import com.pellenex.synoren.sleepmodel.adapter.GridSpacingItemDecoration
import com.pellenex.synoren.sleepmodel.adapter.SleepBannerAdapter
import com.pellenex.synoren.sleepmodel.adapter.SleepSoundGridAdapter
import com.pellenex.synoren.sleepmodel.viewmodel.SleepFragmentViewModel
import com.pellenex.synoren.widget.AudioControlBar
import model.BannerItem
import model.VoiceBookItem
import app.ui.loading.LoadingHeader

class SleepFragment : BaseVBFragment<FragmentSleepBinding>() {

    private lateinit var viewModel: SleepFragmentViewModel
    @JvmField val soundAdapter = SleepSoundGridAdapter()
    @JvmField val soundList = arrayListOf<VoiceBookItem>()

 private var audioControlBar: AudioControlBar? = null
    private var relocatorListener: AudioBarLayoutListener? = null

    override fun isInsetsEnabled(): Boolean =
         false

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSleepBinding =
         FragmentSleepBinding::inflate

    override fun initView() {
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.dp_8)
        // The grid has three columns, and the dp_8 dimension, converted to pixels, sets the item
        // spacing.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(itemSpacing)
        )
        binding.recyclerView.adapter = soundAdapter

        // toList() hands the adapter a separate copy, so later changes to soundList reach the grid
        // only through another submitList.
        soundAdapter.submitList(soundList.toList())
    }

    override fun initData() {


        // Status bar styling is skipped when the fragment has no host activity.
        activity?.let { host ->
            val bar = ImmersionBar.with(host)
            bar.titleBar(binding.titleBar)
            bar.statusBarDarkFont(false)
            bar.init()
        }

        // A single empty BannerItem is the banner's only page.
        val images = listOf(BannerItem())
        binding.banner.apply {
            setLifecycleRegistry(this@SleepFragment.lifecycle)
            setIndicatorSlideMode(4)
            setAutoPlay(true)
            // Auto-play flips pages every 3000 ms, with the banner tied to this fragment's
            // lifecycle.
            setInterval(3000)
            setAdapter(SleepBannerAdapter())
            create(images)
        }
        binding.roundLayout.setOnClickListener(SleepFragmentClickListener(this, 0))
        binding.imageView.setOnClickListener(SleepFragmentClickListener(this, 1))

        binding.refreshLayout.setEnableRefresh(true)
        // Pull-to-refresh reloads the list, and load more stays disabled.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setRefreshHeader(LoadingHeader(requireContext()))
        binding.refreshLayout.setOnRefreshListener { viewModel.loadAudioGroupList() }

        // 在宿主 Activity 中查找播放控制栏，其布局变化时重新定位
        activity?.let { act ->
            val audioBar = act.findViewById<AudioControlBar>(R.id.home_view_audio)
            val anchor = act.findViewById<View>(R.id.mScanExplainView)
            if (audioBar != null) {
                audioControlBar = audioBar
                val relocator = PopupPositioner(audioBar,
                anchor, this@SleepFragment, this.binding.recyclerView)
                // Any listener left by an earlier initData call is removed first, so repeated
                // setup leaves only one persistent relocator listener on the bar.
                relocatorListener?.let { audioBar.removeOnLayoutChangeListener(it) }
                val listener = AudioBarLayoutListener(relocator)
                audioBar.addOnLayoutChangeListener(listener)
                relocatorListener = listener
                // If the bar already has a valid layout, the position is computed now. Otherwise a
                // one-shot listener waits for its next layout.
                if (ViewCompat.isLaidOut(audioBar) && !audioBar.isLayoutRequested){
                    relocator.invoke()
                } else {
                    audioBar.addOnLayoutChangeListener(OnLayoutOnceListener(relocator, 0)) }

               // The anchor is optional. When it is present, it gets the same check, so the
               // relocator can run twice during setup: once for the bar and once for the anchor.
               anchor?.let { anchorView -> if (ViewCompat.isLaidOut(anchorView) && !anchorView.isLayoutRequested) {
                    relocator.invoke() } else { anchorView.addOnLayoutChangeListener(OnLayoutOnceListener(relocator, 1)) } }
            }
        }
    }

    override fun initListener() {

        viewModel = ViewModelProvider(this).get(SleepFragmentViewModel::class.java)
        // Callback code 0 handles the audio group list and code 1 handles the error message.
        viewModel.audioGroupListLive.observe(this, FunctionObserverAdapter(4, SleepFragmentCallback(this, 0)))
        viewModel.errorMessageLive.observe(this, FunctionObserverAdapter(4, SleepFragmentCallback(this, 1)))

        // The first load starts only after both observers are registered, so its result reaches
        // them.
        viewModel.loadAudioGroupList()
    }


    override fun onDestroyView() {

        // The persistent listener is detached and the references are cleared because the bar is
        // found in the host activity, not in this fragment's view.
        audioControlBar?.let { bar ->
            relocatorListener?.let { listener -> bar.removeOnLayoutChangeListener(listener) }
        }
        relocatorListener = null
        audioControlBar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
