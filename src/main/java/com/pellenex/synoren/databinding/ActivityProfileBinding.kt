/*
 * Gives typed fields for the profile layout: the nested user title bar, the avatar and its
 * container, and four ProfileItemView rows for nickname, gender, sign and birthday. inflate
 * delegates to bind, which casts the root to LinearLayout and looks each view up by id.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.ProfileItemView

/** View binding of activity_profile (the profile: avatar and four rows). */
class ActivityProfileBinding(
    private val rootView: LinearLayout,
    @JvmField val titleContainer: LayoutUserTitleBarBinding,
    @JvmField val profileAvatarContainer: FrameLayout,
    @JvmField val profileAvatar: ImageView,
    @JvmField val profileItemNickname: ProfileItemView,
    @JvmField val profileItemGender: ProfileItemView,
    @JvmField val profileItemSign: ProfileItemView,
    @JvmField val profileItemBirthday: ProfileItemView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityProfileBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityProfileBinding {
            // The root comes back unattached, and parent receives it only on request.
            val root = inflater.inflate(R.layout.activity_profile, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * titleContainer is an included layout, so its view is wrapped by
         * LayoutUserTitleBarBinding.bind rather than stored raw. The four rows are all
         * ProfileItemView, so their lookup order must stay aligned with the constructor's.
         */
        @JvmStatic
        fun bind(root: View) = ActivityProfileBinding(
            root as LinearLayout, LayoutUserTitleBarBinding.bind(root.findViewById(R.id.titleContainer)),
            root.findViewById(R.id.profileAvatarContainer), root.findViewById(R.id.profileAvatar),
            root.findViewById(R.id.profileItemNickname), root.findViewById(R.id.profileItemGender),
            root.findViewById(R.id.profileItemSign), root.findViewById(R.id.profileItemBirthday)
        )
    }
}
