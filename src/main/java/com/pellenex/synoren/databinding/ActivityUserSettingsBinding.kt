/*
 * Binds activity_user_settings: inflate builds the layout and bind collects its two setting rows
 * and the included title bar into one object, with the root typed as BlurTarget. The title bar
 * arrives as its own binding, made by LayoutUserTitleBarBinding.bind on the view found under
 * settingsTitleBar.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.pellenex.synoren.userinfo.SettingItem
import eightbitlab.com.blurview.BlurTarget

/** View binding of activity_user_settings: a the root, b the cache row, c the theme row, d the bar. */
class ActivityUserSettingsBinding(
    private val rootView: BlurTarget,
    @JvmField val itemClearCache: SettingItem,
    @JvmField val itemStreamTheme: SettingItem,
    @JvmField val settingsTitleBar: LayoutUserTitleBarBinding
) : ViewBinding {

    /**
     * Typed as BlurTarget so callers get that class without a cast of their own.
     */
    override fun getRoot(): BlurTarget = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUserSettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityUserSettingsBinding {
            // Not attached here, because attaching in the inflater would make it return the parent
            // rather than the layout root that bind expects.
            val root = inflater.inflate(R.layout.activity_user_settings, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments follow constructor order, so the title bar binding comes last; a root that is
         * not a BlurTarget fails the cast.
         */
        @JvmStatic
        fun bind(root: View) = ActivityUserSettingsBinding(
            root as BlurTarget, root.findViewById(R.id.itemClearCache), root.findViewById(R.id.itemStreamTheme),
            LayoutUserTitleBarBinding.bind(root.findViewById(R.id.settingsTitleBar))
        )
    }
}
