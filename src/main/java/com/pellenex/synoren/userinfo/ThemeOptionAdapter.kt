/*
 * Binds theme options to RecyclerView rows and gives each row two separate marks: a tag for the
 * theme in use and a highlighted background for the option just tapped. The theme in use is
 * matched by themeId, falling back to themeName, and the tapped option is kept in selectedThemeId.
 * A tap goes through onOptionSelected, which records the option, rebinds every row and then calls
 * onSelect.
 */
package com.pellenex.synoren.userinfo

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.synoren.R
import app.util.dispatch.KeyValueStore
import com.pellenex.synoren.databinding.ItemThemeOptionBinding

/**
 * 主题选项适配器
 *
 * @param options 所有可用的主题选项
 * @param themeId 当前使用的主题ID
 * @param themeName 当前使用的主题名称（兜底）
 * @param onSelect 选择主题的回调
 */
open class ThemeOptionAdapter(
    val options: List<ThemeOption>,
    val themeId: String?,
    val themeName: String?,
    val onSelect: (ThemeOption) -> Any?
) : RecyclerView.Adapter<ThemeOptionAdapter.ThemeViewHolder>() {

    /** The settings screen's form: the current theme from the store; picks go to onOptionSelected. */
    constructor(prefixUrl: String, options: List<ThemeOption>) : this(
        options,
        KeyValueStore.defaultStore.decodeString("key_app_theme", ""),
        KeyValueStore.defaultStore.decodeString("key_app_theme_name", "森林绿"),
        {}
    )

    /**
     * notifyDataSetChanged rebinds all rows, which is needed because the row that was highlighted
     * before must also be redrawn to lose its background.
     */
    open fun onOptionSelected(option: ThemeOption) {
        selectedThemeId = option.id
        notifyDataSetChanged()
        onSelect(option)
    }

    /**
     * This starts as null, so no row is highlighted before the first tap, not even the current
     * theme.
     */
    var selectedThemeId: String? = null
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_theme_option, parent, false)
        return ThemeViewHolder(ItemThemeOptionBinding.bind(view))
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val option = options[position]
        val isSelected = options[position].id == selectedThemeId
        // The id takes precedence: with a blank themeId, a themeName equal to an option's name
        // still tags that option, and if both are blank no row is tagged.
        val isCurrent = when {
            !themeId.isNullOrBlank() -> option.id == themeId
            !themeName.isNullOrBlank() -> option.name == themeName
            else -> false
        }
        
        holder.binding.apply {
            title.text = option.name
            brief.text = option.brief
            preview.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(holder.context, option.previewColorRes)
            )
            
            // 显示当前标签
            tvCurrentThemeTag.visibility = if (isCurrent) View.VISIBLE else View.GONE
            
            // 设置选中状态背景
            val bgRes = if (isSelected) {
                R.drawable.bg_rectangle_alpha3_radius32dp  // 选中状态
            } else {
                R.drawable.bg_rectangle_alpha2_radius32dp  // 未选中状态
            }
            root.setBackgroundResource(bgRes)
            
            // The listener is set again on each bind, so a recycled holder reports the option at
            // its new position.
            root.setOnClickListener {
                onOptionSelected(option)
            }
        }
    }

    override fun getItemCount(): Int = options.size
    
    // ViewBinding ViewHolder类
    inner class ThemeViewHolder(
        val binding: ItemThemeOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This context is used by ContextCompat.getColor to resolve each option's preview colour.
         */
        val context: Context = binding.root.context

    }
}
