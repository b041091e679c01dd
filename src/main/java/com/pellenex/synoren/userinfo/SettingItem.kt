/*
 * A settings row that inflates item_setting into itself and exposes its two icons, title and
 * description as views. Its initial content comes from the SettingItem XML attributes, read once
 * in init, and callers change it later through the setters. The description and each icon are
 * shown only when they have content, so an unset attribute collapses that view instead of leaving
 * a gap.
 */
package com.pellenex.synoren.userinfo

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pellenex.synoren.R

class SettingItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    val leftIconView: AppCompatImageView
    val rightIconView: AppCompatImageView
    val titleView: AppCompatTextView
    val descriptionView: AppCompatTextView

    init {
        // attachToRoot is true, so the layout's children are added to this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_setting, this, true)
        
        leftIconView = findViewById(R.id.leftIcon)
        rightIconView = findViewById(R.id.rightIcon)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)

        // With null attrs this whole block is skipped, and every view keeps the text and
        // visibility that item_setting gives it.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.SettingItem, 0, 0)
            
            // 设置标题
            val title = typedArray.getString(R.styleable.SettingItem_title) ?: ""
            titleView.text = title
            
            // 设置描述
            val description = typedArray.getString(R.styleable.SettingItem_description) ?: ""
            if (TextUtils.isEmpty(description)) {
                descriptionView.visibility = GONE
            } else {
                descriptionView.text = description
                descriptionView.visibility = VISIBLE
            }
            
            // 设置左侧图标
            val leftIconResId = typedArray.getResourceId(R.styleable.SettingItem_leftIcon, -1)
            // -1 marks an unset attribute: leftIcon left out gives -1 and hides the view, while
            // any drawable given is loaded and shown.
            if (leftIconResId != -1) {
                leftIconView.setImageResource(leftIconResId)
                leftIconView.visibility = VISIBLE
            } else {
                leftIconView.visibility = GONE
            }
            
            // 设置右侧图标
            val rightIconResId = typedArray.getResourceId(R.styleable.SettingItem_rightIcon, -1)
            if (rightIconResId != -1) {
                rightIconView.setImageResource(rightIconResId)
                rightIconView.visibility = VISIBLE
            } else {
                rightIconView.visibility = GONE
            }

            // The TypedArray is recycled only after every value has been read, and it must not be
            // read after this line.
            typedArray.recycle()
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDescription(description: String) {
        descriptionView.text = description
        // This follows the same rule as init, so passing an empty string is how a caller removes
        // the description.
        descriptionView.visibility = if (description.isEmpty()) GONE else VISIBLE
    }

    /**
     * The icon setters only ever show the view, and nothing in this class hides an icon after one
     * has been set.
     */
    fun setLeftIcon(@DrawableRes resId: Int) {
        leftIconView.setImageResource(resId)
        leftIconView.visibility = VISIBLE
    }

    fun setRightIcon(@DrawableRes resId: Int) {
        rightIconView.setImageResource(resId)
        rightIconView.visibility = VISIBLE
    }
}
