/*
 * Gives typed access to the views of activity_user_info so callers can reach them without repeated
 * lookups. The inflate overloads build the layout and pass its root to bind. bind looks up each
 * child by id and hands it to the constructor in parameter order. The included title bar comes in
 * as its own binding, made by LayoutUserTitleBarBinding.bind on the view found under titleBar.
 * Each binding object stands for one inflated view tree.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.pellenex.synoren.userinfo.SettingItem
import eightbitlab.com.blurview.BlurTarget

/** View binding of activity_user_info (the user's page: header and rows). */
class ActivityUserInfoBinding(
    @JvmField val container: BlurTarget,
    @JvmField val titleBar: LayoutUserTitleBarBinding,
    @JvmField val userInfoLayout: LinearLayout,
    @JvmField val ivAvatar: ImageView,
    @JvmField val tvNickname: TextView,
    @JvmField val tvSignature: TextView,
    @JvmField val itemProfile: SettingItem,
    @JvmField val itemDebug: SettingItem,
    @JvmField val itemTheme: SettingItem,
    @JvmField val itemSleepData: SettingItem,
    @JvmField val itemVersion: SettingItem,
    @JvmField val itemAbout: SettingItem,
    @JvmField val itemHistory: SettingItem,
    @JvmField val tvRecordationFormalitiesRelevantDocuments: TextView
) : ViewBinding {

    /**
     * Declared as BlurTarget so callers get that type without casting; the cast in bind is what
     * makes this return type hold.
     */
    override fun getRoot(): BlurTarget = container

    /** The header's name and signature under the names the result handler uses. */
    val tvUserName: TextView get() = tvNickname
    /**
     * Like tvUserName, this getter has no field of its own and returns tvSignature's object, so
     * text set through either name shows on one view.
     */
    val tvUserSign: TextView get() = tvSignature

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUserInfoBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityUserInfoBinding {
            // Passes false because with attachToRoot true the inflater returns the parent instead
            // of the new layout, and bind needs the layout's own root; the parent still supplies
            // layout params.
            val root = inflater.inflate(R.layout.activity_user_info, parent, false)
            // Attaching happens here by hand, and only when asked; with a null parent the flag
            // does nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a BlurTarget or the cast throws ClassCastException, and every id must
         * exist in the layout, since a missing one yields null for a non-null parameter.
         */
        @JvmStatic
        fun bind(root: View) = ActivityUserInfoBinding(
            root as BlurTarget, LayoutUserTitleBarBinding.bind(root.findViewById(R.id.titleBar)),
            root.findViewById(R.id.userInfoLayout), root.findViewById(R.id.ivAvatar),
            root.findViewById(R.id.tvNickname), root.findViewById(R.id.tvSignature),
            root.findViewById(R.id.itemProfile), root.findViewById(R.id.itemDebug), root.findViewById(R.id.itemTheme),
            root.findViewById(R.id.itemSleepData), root.findViewById(R.id.itemVersion), root.findViewById(R.id.itemAbout),
            root.findViewById(R.id.itemHistory), root.findViewById(R.id.tvRecordationFormalitiesRelevantDocuments)
        )
    }
}
