package action

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.pellenex.synoren.userinfo.UserProfileActivity

/** Kind 17: the picked avatar image from PictureSelector is uploaded by the profile's view model. */
class AvatarPickResultListener(private val activity: UserProfileActivity, private val kind: Int) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        // Only the first picked item is uploaded; a null or empty result uploads nothing.
        val path = result?.firstOrNull()?.availablePath ?: return
        activity.viewModel.uploadAvatarFile(activity, path)
    }

    /**
     * Cancelling the picker leaves the current avatar as it is.
     */
    override fun onCancel() {}
}
