/*
 * Keeps the theme sheet's selection in step with the pager. Each selected page writes its option
 * into the shared holder and, only when the id differs, moves the adapter's highlight. When the
 * activity's key differs, it stores the new key and plays a 30 ms vibration.
 */
package com.pellenex.synoren.userinfo

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

/**
 * ViewPager2页面切换回调，处理主题选项的切换逻辑
 */
class StreamThemePageCallback(
    private val activity: UserSettingsActivity,
    private val selectedOption: Ref.ObjectRef<in ThemeOption>,
    private val adapter: ThemeOptionAdapter
) : ViewPager2.OnPageChangeCallback() {
    
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The position indexes the activity's current themeOptions, so that list must match the
        // one the pager adapter was built from.
        val option = activity.themeOptions[position]
        selectedOption.element = option
        
        // 检查是否需要更新适配器
        val isAlreadySelected = adapter.selectedThemeId == option.id
        val currentKey = option.id
        val oldKey = adapter.selectedThemeId
        
        if (!isAlreadySelected && oldKey != currentKey) {
            adapter.selectedThemeId = currentKey
            adapter.notifyDataSetChanged()
        }
        
        // 处理主题选择和触觉反馈
        if (activity.selectedThemeKey != currentKey) {
            activity.selectedThemeKey = currentKey
            activity.let {
                // 添加触觉反馈
                (it.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(
                    VibrationEffect.createOneShot(
                        30,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            }
        }
    }
}
