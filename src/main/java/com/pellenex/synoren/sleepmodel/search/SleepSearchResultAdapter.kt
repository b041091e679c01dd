/*
 * Binds each white-noise search row: title, play count, a fixed icon, and a nested horizontal tag
 * list in the row's tags RecyclerView. The same row binding can be bound again, so the tag list's
 * layout manager is made only once and its decorations are reset before a new TagAdapter gets the
 * item's tags.
 */
package com.pellenex.synoren.sleepmodel.search

import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pellenex.synoren.R
import com.pellenex.synoren.base.SimpleBindingAdapter
import com.pellenex.synoren.databinding.ItemWhiteNoiseSearchBinding
import model.WhiteNoiseItem

class SleepSearchResultAdapter :
    SimpleBindingAdapter<WhiteNoiseItem, ItemWhiteNoiseSearchBinding>(ItemWhiteNoiseSearchBinding::inflate) {

    override fun bindItem(binding: ItemWhiteNoiseSearchBinding, item: WhiteNoiseItem, position: Int) {
        binding.apply {
            title.text = item.title
            // Every row shows this same drawable; the item supplies no image.
            icon.setImageResource(R.drawable.daiwajiafeizong)
            playCount.text = item.playCount
            val context = binding.root.context

            // 配置 FlexboxLayout 样式
            tags.apply {
                // 设置 LayoutManager
                if (layoutManager == null) {
                    // Built only when none is set, so a reused row keeps its existing layout
                    // manager.
                    val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
                        flexDirection = (FlexDirection.ROW) // 水平排列
                        alignItems = (AlignSelf.FLEX_START) // 交叉轴对齐方式
                        justifyContent = (JustifyContent.FLEX_START) // 主轴对齐方式
                    }
                    layoutManager = flexboxLayoutManager
                }

                // 清除之前的装饰
                while (itemDecorationCount > 0) {
                    // Decorations build up on a RecyclerView, so without this each rebind would
                    // stack one more spacing decoration.
                    removeItemDecorationAt(0)
                }

                // 添加统一的 ItemDecoration 来控制 item 间距
                val spacing = context.resources.getDimensionPixelSize(R.dimen.tag_item_spacing)
                addItemDecoration(FlexboxItemDecoration(spacing))

                // 设置适配器
                adapter = TagAdapter(item.tags)
            }
        }
    }
}
