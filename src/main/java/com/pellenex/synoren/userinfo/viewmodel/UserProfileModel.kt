/*
 * Holds the profile screen's state as LiveData and launches each network action in viewModelScope,
 * so the work is cancelled with the model. loadUserInfo requests /user/getUserInfo, copies five
 * fields into KeyValueStore and posts the result to both profileData and userProfileData.
 * updateUserInfo, checkUpdate and uploadAvatarFile each launch a helper with the coroutine scope
 * as a receiver or argument. versionCheckResult is derived from _appInfo by map.
 * prepareUploadPayload turns a picked path into the file to upload, plus any temporary files it
 * created along the way.
 */
package com.pellenex.synoren.userinfo.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.dispatch.KeyValueStore
import callback.DownloadCallback
import com.pellenex.synoren.base.BaseViewModel
import kotlinx.coroutines.launch
import model.UserInfoResponse
import unnamed.UpdateInfo
import unnamed.UpdateData
import java.io.File

/** The user's page and profile: user info, field updates, avatar upload and the version check. */
class UserProfileModel : BaseViewModel() {

    /**
     * paramKey and apiField are equal for every entry; label is the display text.
     */
    enum class UserInfoField(val paramKey: String, val apiField: String, val label: String) {
        NICKNAME("nickname", "nickname", "昵称"),
        SIGN("sign", "sign", "签名"),
        GENDER("gender", "gender", "性别"),
        BIRTHDAY("birthday", "birthday", "生日"),
        AVATAR("avatar", "avatar", "头像")
    }

    val profileData = MutableLiveData<UserInfoResponse?>()
    val userInfoLoadError = MutableLiveData<String?>()
    val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    val _appInfo = MutableLiveData<UpdateData>()
    /**
     * map converts each new _appInfo value, and only while versionCheckResult is observed.
     */
    val versionCheckResult: LiveData<UpdateInfo?> = _appInfo.map { UpdateInfo.from(it) }
    @JvmField
    val updateResult = MutableLiveData<UserInfoUpdateResult?>()
    val _uploadSuccess = MutableLiveData<Boolean>()
    val uploadSuccess: LiveData<Boolean> = _uploadSuccess
    val userProfileData = MutableLiveData<Result<UserInfoResponse>>()

    /** Fetches the user info, stores it under the user keys and posts it to profileData. */
    fun loadUserInfo() {
        viewModelScope.launch {
            getUserInfo(object : DownloadCallback {
                override fun onStart() = showLoading()
                override fun onComplete() = hideLoading()
                override fun onError(message: String) {
                    userInfoLoadError.value = message
                    // Both error channels are set, so observers of either one hear about a
                    // failure.
                    userProfileData.value = Result.failure(Exception(message))
                }
                override fun onSuccess(data: Any?) {
                    // The cast throws ClassCastException if data is not a UserInfoResponse.
                    val info = data as UserInfoResponse
                    KeyValueStore.put(info.nickname, "user_name")
                    KeyValueStore.put(info.sign, "user_sign")
                    KeyValueStore.put(info.avatar, "user_avatar")
                    KeyValueStore.put(info.gender, "user_gender")
                    KeyValueStore.put(info.birthday, "user_birthday")
                    profileData.value = info
                    userProfileData.value = Result.success(info)
                }
            }, "/user/getUserInfo")
        }
    }

    fun updateUserInfo(field: UserInfoField, value: String) {
        viewModelScope.launch {
            // Here this is the coroutine scope, so the call resolves to the four-argument
            // updateUserInfo and not to this method.
            this.updateUserInfo(UserInfoFieldCallback(this@UserProfileModel, field), "/user/updateUserInfo", field, value)
        }
    }

    fun checkUpdate() {
        viewModelScope.launch { fetchAppInfo(this) }
    }

    fun uploadAvatarFile(context: Context, path: String) {
        viewModelScope.launch { uploadAvatar(this, context, path) }
    }

    /** The picked image (a path or a content:// address) copied if needed and compressed. */
    suspend fun prepareUploadPayload(context: Context, path: String): UploadPayload? {
        val copied = if (path.startsWith("content://")) copyUriToCache(context, Uri.parse(path)) else null
        // A failed copy, or a path that is not an existing file, yields null.
        val source = copied ?: File(path).takeIf { it.isFile } ?: return null
        val compressed = compressIfPossible(source, context)
        // The second list holds only the files created here, never the original. A plain file that
        // was not compressed gives itself and an empty list.
        return UploadPayload(compressed ?: source, listOfNotNull(copied, compressed))
    }
}
