/*
 * Gives typed fields for the sound detail screen: the app bar and toolbar, a refresh layout, a
 * scroll area and a blurred card with header views. It also covers the cover, title, play count,
 * text, tag and voice lists, and the play button with its icon and container. inflate goes through
 * bind, which fills the fields by id under the root.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import eightbitlab.com.blurview.BlurView

/** View binding of activity_mix_audio_detail (MixAudioDetailActivity: a sound book's detail and play button). */
class ActivityMixAudioDetailBinding(
    private val rootView: View,
    @JvmField val soundDetailAppbar: View,
    @JvmField val soundDetailToolbar: Toolbar,
    @JvmField val btnSceneSetting: View,
    @JvmField val smartRefreshLayout: SmartRefreshLayout,
    @JvmField val mixDetailScroll: View,
    @JvmField val blurMixDetailCard: BlurView,
    @JvmField val viewHeaderBg: View,
    @JvmField val viewHeaderGradient: View,
    @JvmField val ivCover: ImageView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvPlayCount: TextView,
    @JvmField val tvContent: TextView,
    @JvmField val rvTags: RecyclerView,
    @JvmField val rvVoices: RecyclerView,
    @JvmField val btnPlayContainer: View,
    @JvmField val btnPlayIcon: ImageView,
    @JvmField val btnPlay: TextView
) : ViewBinding {

    /**
     * The root is a plain View. bind casts nothing, so the layout's top element may be of any
     * type.
     */
    override fun getRoot(): View = rootView

    /**
     * These three getters read their fields on each access, so recyclerViewVoices and rvVoices
     * always name the same view, as do previewButton and btnPlay, and previewIcon and btnPlayIcon.
     */
    val recyclerViewVoices: RecyclerView get() = rvVoices
    val previewButton: TextView get() = btnPlay
    val previewIcon: ImageView get() = btnPlayIcon

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMixAudioDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMixAudioDetailBinding {
            val root = inflater.inflate(R.layout.activity_mix_audio_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The ids are the field names themselves, in the constructor's order. Many fields share
         * the type View, TextView or RecyclerView, so a reordered lookup still compiles and binds
         * the wrong view.
         */
        @JvmStatic
        fun bind(root: View) = ActivityMixAudioDetailBinding(
            root, root.findViewById(R.id.soundDetailAppbar), root.findViewById(R.id.soundDetailToolbar),
            root.findViewById(R.id.btnSceneSetting), root.findViewById(R.id.smartRefreshLayout),
            root.findViewById(R.id.mixDetailScroll), root.findViewById(R.id.blurMixDetailCard),
            root.findViewById(R.id.viewHeaderBg), root.findViewById(R.id.viewHeaderGradient),
            root.findViewById(R.id.ivCover), root.findViewById(R.id.tvTitle), root.findViewById(R.id.tvPlayCount),
            root.findViewById(R.id.tvContent), root.findViewById(R.id.rvTags), root.findViewById(R.id.rvVoices),
            root.findViewById(R.id.btnPlayContainer), root.findViewById(R.id.btnPlayIcon), root.findViewById(R.id.btnPlay)
        )
    }
}
