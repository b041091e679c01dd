/*
 * Supplies the banner's pages. The banner library inflates item_sleep_banner for each page and
 * calls bindData, which finds bannerImg and has Glide load the wallpaper drawable into it. The
 * BannerItem, position and pageSize arguments are not read.
 */
package com.pellenex.synoren.sleepmodel.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.pellenex.synoren.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import model.BannerItem

class SleepBannerAdapter : BaseBannerAdapter<BannerItem>() {
    override fun getLayoutId(viewType: Int): Int = R.layout.item_sleep_banner

    override fun bindData(
        holder: BaseViewHolder<BannerItem>,
        data: BannerItem, position: Int, pageSize: Int
    ) {
        val imageView = holder.findViewById<ImageView>(R.id.bannerImg)

        // 使用 Glide 加载图片
        Glide.with(imageView.context)
            .load(R.drawable.wallpaper)  // 使用指定的图片资源
            .into(imageView)  // 最终显示在 ImageView 中
    }
}
