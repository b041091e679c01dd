/*
 * Searches a fixed list of six white-noise sounds. initData wires the list, the back and image
 * buttons and the search field's listeners, then fills allSounds and shows all of it. filterSounds
 * narrows the adapter to sounds whose title or tags match and toggles the no-results text tv.
 * onCreate sets up the immersive status bar, with binding.cvSearch serving as the title bar.
 */
package com.pellenex.synoren.sleepmodel.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.auroramodel.SearchTextWatcher
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityWhiteNoiseSearchBinding

import model.WhiteNoiseItem

import listener.SearchClickListener
import listener.SearchEditorActionListener

class SleepSearchResultActivity : BaseVBActivity<ActivityWhiteNoiseSearchBinding>() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    // 列表数据和适配器
    private val adapter = SleepSearchResultAdapter()
    private val allSounds = mutableListOf<WhiteNoiseItem>()

    override fun getBindingInflater(): (LayoutInflater) -> ActivityWhiteNoiseSearchBinding =
         ActivityWhiteNoiseSearchBinding::inflate

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        binding.gv.layoutManager = LinearLayoutManager(this)
        binding.gv.adapter = adapter
        // The numbers passed to SearchClickListener and SearchTextWatcher are handed over as
        // given; this class does not read them back.
        binding.backBtn.setOnClickListener(SearchClickListener(this, DEFAULT_FLAG))
        binding.ivImg.setOnClickListener(SearchClickListener(this, 1))
        binding.etSearch.addTextChangedListener(SearchTextWatcher(this, 2))

        // 键盘搜索按钮的点击监听
        binding.etSearch.setOnEditorActionListener(SearchEditorActionListener(this))

        // 初始化数据
        allSounds.apply {
            add(WhiteNoiseItem("1", "连绵的海浪", listOf("自然", "海浪"), "1.6万播放", "sound_ocean_waves.ogg"))
            add(WhiteNoiseItem("2", "浪拍沙滩", listOf("沙滩", "海浪"), "3万播放", "sound_beach_waves.ogg"))
            add(WhiteNoiseItem("3", "风起大浪", listOf("乐音", "海浪"), "1.2万播放", "sound_wind_waves.ogg"))
            add(WhiteNoiseItem("4", "海风掠过平静的海面", listOf("平静", "波浪"), "5.2万播放", "sound_calm_sea.ogg"))
            add(WhiteNoiseItem("5", "雨上的海面", listOf("大雨", "水声"), "1.1万播放", "sound_rain_sea.ogg"))
            add(WhiteNoiseItem("6", "海鸥与沙滩", listOf("海鸥", "海浪", "交谈"), "2.3万播放", "sound_seagull_beach.ogg"))
        }
        // 初始显示全部数据
        adapter.setItems(allSounds)
    }

    fun updateSearch(query: String) = filterSounds(query)

    /**
     * An empty query restores the full list and hides the hint. Any other query is matched
     * case-insensitively against the title or any tag, and it is not trimmed. For example, 海浪
     * keeps items 1, 2, 3 and 6 through their tags, while item 4's title 海风掠过平静的海面 does not
     * contain it. A query that matches nothing leaves the list empty and shows tv.
     */
    fun filterSounds(query: String) {
        if (query.isEmpty()) {
            adapter.setItems(allSounds)
            binding.tv.visibility = View.GONE
        } else {
            val filtered = allSounds.filter { sound ->
                sound.title.contains(query, ignoreCase = true) ||
                sound.tags.any { it.contains(query, ignoreCase = true) }
            }
            adapter.setItems(filtered)
            // 没有匹配项目时显示提示
            binding.tv.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * ImmersionBar offsets cvSearch by the status bar height, so the search card sits below the
     * bar. statusBarDarkFont(false) keeps the status bar icons light.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸式状态栏，搜索框作为标题栏
        ImmersionBar.with(this)
            .titleBar(binding.cvSearch)
            .statusBarDarkFont(false)
            .init()

    }
}
