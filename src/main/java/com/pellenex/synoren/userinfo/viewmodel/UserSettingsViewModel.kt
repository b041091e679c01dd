/*
 * Loads the server's theme list into carousel options and applies a chosen theme by downloading
 * its video into app storage. It then records the theme's id, name, URL, local path and background
 * in KeyValueStore and deletes the previous video file. fetchThemeOptions fills _options, and
 * options derives display items from it. requestApply picks an item by index, so the list must be
 * loaded first. Each stage reports through its own LiveData state while showLoading/hideLoading
 * bracket the work.
 */
package com.pellenex.synoren.userinfo.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.pellenex.synoren.SleepApplication
import androidx.lifecycle.viewModelScope
import app.util.dispatch.KeyValueStore
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import com.pellenex.synoren.R
import com.pellenex.synoren.base.BaseViewModel
import com.pellenex.synoren.userinfo.ThemeOption
import com.pellenex.synoren.userinfo.ThemeRemoteConfig
import callback.DownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class UserSettingsViewModel : BaseViewModel() {

    /**
     * Preview drawables that toOption cycles through with index % 5, so the sixth theme (index 5)
     * gets theme1 again.
     */
    private val themeIds = listOf(
        R.drawable.theme1,
        R.drawable.theme2,
        R.drawable.theme3,
        R.drawable.theme4,
        R.drawable.theme5,
        )
    private val _options = MutableLiveData<List<ThemeRemoteConfig>>()
    /**
     * Recomputed each time _options is set, but as a mapped LiveData it only updates while
     * observed, and requestApply reads its value.
     */
    val options: LiveData<List<ThemeOption>> = _options.map { list -> list.mapIndexed(::toOption) }

    private val _downloadState = MutableLiveData<SettingsState>()
    val downloadState: LiveData<SettingsState> = _downloadState

    private val _applyState = MutableLiveData<SettingsState>()
    val applyState: LiveData<SettingsState> = _applyState

    private val _loadState = MutableLiveData<SettingsState>()
    val loadState: LiveData<SettingsState> = _loadState
    val errorMessage = MutableLiveData<String?>()
    val logoutState = MutableLiveData<UserInfoBase?>()

    /** What the settings screen shows for the theme list, the download and the apply step. */
    sealed class SettingsState {
        object Idle : SettingsState()
        data class Loading(val message: String?) : SettingsState()
        data class Success(val message: String) : SettingsState()
        data class Error(val message: String) : SettingsState()
    }

    /** A server theme as the carousel shows it; previews cycle through the five theme colours. */
    private fun toOption(index: Int, theme: ThemeRemoteConfig) = ThemeOption(
        theme.id?.toString().orEmpty(), theme.name.orEmpty(), theme.content.orEmpty(),
        themeIds[index % themeIds.size], theme.brief.orEmpty(), theme.videoBackground
    )

    /** Loads the server's themes (POST /theme/list) into options. */
    fun fetchThemeOptions() = fetchThemeOptions(object : DownloadCallback {
        override fun onStart() = showLoading()
        override fun onComplete() = hideLoading()
        override fun onError(message: String) { _loadState.value = SettingsState.Error(message) }
        // onSuccess receives Any?, so the list is cast back; a null result throws here, inside
        // fetchThemeOptions' try, and becomes an onError call.
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(data: Any?) { _options.value = data as List<ThemeRemoteConfig> }
    }, "/theme/list")

    /** Applies the theme at index of options. */
    fun requestApply(index: Int) {
        // An index out of range, or an empty options value, does nothing. The application context
        // is used for the files directory.
        options.value?.getOrNull(index)?.let { applyTheme(SleepApplication.instance, it) }
    }

    fun clearError() {
        // Resets only the load state; applyState and downloadState keep their values.
        _loadState.value = SettingsState.Idle
    }

    /**
     * 应用流光主题
     */
    fun applyTheme(context: Context, option: ThemeOption) {
        // The decoded values default to "", and the blank URL and path become null so they compare
        // against the option's values as absent.
        val currentId = KeyValueStore.mmkv.decodeString("key_app_theme", "")
        val currentUrl = KeyValueStore.mmkv.decodeString("key_app_theme_video_url", "")!!
            .takeIf { it.isNotBlank() }
        val currentPath = KeyValueStore.mmkv.decodeString("key_app_theme_video_path", "")!!
            .takeIf { it.isNotBlank() }

        // 检查是否已应用（ID、URL、文件都匹配）
        val isSameTheme = currentId == option.id
                && currentUrl == option.videoUrl
                && currentPath != null
                && File(currentPath).exists()

        // The download is skipped only when id, URL and the stored file all still match. If the
        // file is deleted from disk, the theme is downloaded again.
        if (isSameTheme) {
            _applyState.value = ThemeApplyState.AlreadyApplied
            return
        }

        // Runs on the main dispatcher, so applyState is set directly; hideLoading in finally runs
        // on success, on a null file and on an exception.
        viewModelScope.launch {
            showLoading()
            try {
                // 1. 下载并保存视频文件
                val savedFile = downloadThemeVideo(context, option)
                // Keys are written only after the file exists, so a failed download leaves the
                // previous theme fully stored.
                if (savedFile != null) {
                    // 2. 更新 MMKV 存储
                    KeyValueStore.put(option.id, "key_app_theme")
                    KeyValueStore.put(option.name, "key_app_theme_name")
                    KeyValueStore.put(option.videoUrl, "key_app_theme_video_url")
                    KeyValueStore.put(savedFile.absolutePath, "key_app_theme_video_path")
                    // A blank background leaves the previously stored background value in place.
                    if (!option.videoBackground.isNullOrBlank()) {
                        KeyValueStore.put(option.videoBackground, "key_app_theme_video_background")
                    }

                    // 3. 只删除当前的旧主题文件
                    if (!currentPath.isNullOrBlank() && currentPath != savedFile.absolutePath) {
                        // The file name is derived from the id, so re-applying the same id writes
                        // the same path, which is excluded from deletion.
                        val oldFile = File(currentPath)
                        if (oldFile.exists()) {
                            oldFile.delete()
                        }
                    }

                    _applyState.value = ThemeApplyState.Success
                } else {
                    _applyState.value = ThemeApplyState.Error(null)
                }
            } catch (e: Exception) {
                // Download failures rethrown by downloadThemeVideo land here; e.message may be
                // null.
                _applyState.value = ThemeApplyState.Error(e.message)
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * 下载主题视频文件，失败时弹 Toast 并抛出异常。
     * 下载后的文件不存在时返回 null。
     */
    private suspend fun downloadThemeVideo(context: Context, option: ThemeOption): File? {
        // Network and file work run on IO; the result returns to the caller's main context.
        val file = withContext(Dispatchers.IO) {
            try {
                val dir = File(context.filesDir, "theme_videos")
                if (!dir.exists()) dir.mkdirs()
                val fileName = "theme_${option.id}.mp4"
                // Starting at -10 makes the first callback at 0% log. After that, for example, 0
                // logs, 7 is skipped, 12 logs and 20 is skipped (a step of only 8).
                var lastProgress = -10
                Get<File>(option.videoUrl) {
                    setDownloadDir(dir)
                    setDownloadFileName(fileName)
                    addDownloadListener(object : ProgressListener() {
                        override fun onProgress(p: Progress) {
                            val progress = p.progress()
                            // 每 10% 记录一次进度
                            if (progress - lastProgress >= 10) {
                                lastProgress = progress
                                Log.d("UserSettingsViewModel", "Theme download progress: $progress%")
                            }
                        }
                    })
                }.await()
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.e("Theme download failed: url=${option.videoUrl}", e)
                // The toast is posted to the main thread because this block runs on IO. The
                // rethrow lets applyTheme set its Error state.
                viewModelScope.launch(Dispatchers.Main) {
                    ToastUtils.showShort("流光主题下载失败：${e.message ?: ""}")
                }
                throw e
            }
        }
        // Returns null if the download completed but no file is on disk.
        return file.takeIf { it.exists() }
    }

    /**
     * 单页加载数据，api请求方法，一次取所有的流光
     */
    fun fetchThemeOptions(callback: DownloadCallback, url: String) {
        // Callback order is onStart, then onSuccess or onError, and onComplete always last from
        // finally.
        viewModelScope.launch {
            callback.onStart()
            try {
                val options = Post<List<ThemeRemoteConfig>>(url) {
                }.await()
                callback.onSuccess(options)
            } catch (e: Exception) {
                // A null or blank exception message is replaced with fixed default text.
                val errorMsg = e.message?.takeIf { it.isNotBlank() } ?: "网络请求失败"
                callback.onError(errorMsg)
            } finally {
                callback.onComplete()
            }
        }
    }
}
