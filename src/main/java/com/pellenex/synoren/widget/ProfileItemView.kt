/*
 * Builds a settings-style row from an inflated layout: a label, an optional value text, an arrow
 * icon and a divider line. The constructor reads the starting label, value, icon and divider flag
 * from XML attributes, and the setters change them later. An empty value hides the value view on
 * both paths.
 */
package com.pellenex.synoren.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pellenex.synoren.R

class ProfileItemView : FrameLayout {

    private val labelView: AppCompatTextView
    private val valueView: AppCompatTextView
    private val arrowView: AppCompatImageView
    private val dividerView: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_profile_item, this, true)
        labelView = root.findViewById(R.id.labelView)
        valueView = root.findViewById(R.id.valueView)
        arrowView = root.findViewById(R.id.arrowView)
        dividerView = root.findViewById(R.id.dividerView)

        // With no attrs, every child keeps the state it was inflated with.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ProfileItemView, 0, 0)
            // 索引1：标签文本
            val label = typedArray.getString(R.styleable.ProfileItemView_piLabel).orEmpty()
            labelView.text = label
            // 索引3：值文本
            val value = typedArray.getString(R.styleable.ProfileItemView_piValue).orEmpty()
            if (TextUtils.isEmpty(value)) {
                valueView.visibility = View.GONE
            } else {
                valueView.visibility = View.VISIBLE
                valueView.text = value
            }
            // 索引0：箭头图标
            arrowView.setImageResource(typedArray.getResourceId(R.styleable.ProfileItemView_piArrowIcon, R.drawable.ios_default_arrow))
            // 索引2：是否显示分隔线
            val showDivider = typedArray.getBoolean(R.styleable.ProfileItemView_piShowDivider, true)
            // piShowDivider defaults to true, and a missing piArrowIcon falls back to the default
            // arrow drawable.
            dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE
            // recycle hands the TypedArray back to the system, so it must come after the last
            // attribute read.
            typedArray.recycle()
        }
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    /**
     * The text is set even when the view is hidden, so getValue returns the new empty string
     * afterwards.
     */
    fun setValue(value: String) {
        valueView.text = value
        valueView.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setArrowIcon(resId: Int) {
        arrowView.setImageResource(resId)
    }

    fun setShowDivider(show: Boolean) {
        dividerView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getLabel(): String {
        return labelView.text.toString()
    }

    fun getValue(): String {
        return valueView.text.toString()
    }

    /** The value as a property, as the profile screen's callbacks read and set it. */
    var value: String
        /**
         * The JVM names readValue and writeValue keep the property accessors from clashing with
         * the explicit getValue and setValue methods, which already take those signatures.
         */
        @JvmName("readValue") get() = getValue()
        @JvmName("writeValue") set(text) = setValue(text)
}
