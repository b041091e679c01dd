/*
 * Binds fragment_sleep: a title bar, a BannerViewPager of BannerItem, two plain views, a
 * SmartRefreshLayout and a RecyclerView. inflate builds the layout and bind fills the constructor
 * by id. The root and the plain children are typed View, so no cast is made on them.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager
import model.BannerItem

/** View binding of fragment_sleep (SleepFragment: title bar, banner, sound-book grid). */
class FragmentSleepBinding(
    private val rootView: View,
    @JvmField val titleBar: View,
    @JvmField val banner: BannerViewPager<BannerItem>,
    @JvmField val roundLayout: View,
    @JvmField val imageView: View,
    @JvmField val refreshLayout: SmartRefreshLayout,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {

    /**
     * Typed View, so the layout's root element can be of any class.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentSleepBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSleepBinding {
            // false keeps the returned view as the layout's root for bind.
            val root = inflater.inflate(R.layout.fragment_sleep, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The banner's item type exists only at compile time: bind can check that the view is a
         * BannerViewPager, but not that it holds BannerItem. The binding alone therefore cannot
         * catch a wrong item type.
         */
        @JvmStatic
        fun bind(root: View) = FragmentSleepBinding(
            root, root.findViewById(R.id.titleBar), root.findViewById(R.id.banner),
            root.findViewById(R.id.roundLayout), root.findViewById(R.id.imageView),
            root.findViewById(R.id.refreshLayout), root.findViewById(R.id.recyclerView)
        )
    }
}
