/*
 * Shared static helpers, exposed to Java through @JvmStatic. They write and read nullable
 * Parcelables with a leading presence flag, and locate, size and delete files under the app's
 * audio folder. Other helpers convert durations, load classes without initializing them, start
 * suspend blocks and check arguments. The last helper picks a theme video background URL from
 * remote configs and stores it in KeyValueStore, where it resolves the stored theme, the current
 * cached value and the remote list in that order.
 */
package com.bumptech.glide

import android.content.ContentResolver
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import com.pellenex.synoren.SleepApplication
import com.pellenex.synoren.userinfo.ThemeRemoteConfig
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import app.util.dispatch.KeyValueStore

abstract class CommonUtils {
    abstract fun onSourceChanged(source: String)

    companion object {
        @JvmField
        var cachedMethod: Method? = null

        @JvmStatic
        fun <T> Parcel.readNullableParcelable(creator: android.os.Parcelable.Creator<T>): T? {
            // A non-zero int written by writeNullableParcelable marks a payload, so both sides
            // must use the same order: flag first, then the object's own fields.
            val nonNull = readInt() != 0
            return if (nonNull) creator.createFromParcel(this) else null
        }

        @JvmStatic
        fun Parcel.writeNullableParcelable(parcelable: android.os.Parcelable?, flags: Int) {
            if (parcelable == null) {
                // A 0 flag with no payload lets readNullableParcelable return null without calling
                // the creator.
                writeInt(0)
            } else {
                writeInt(1)
                parcelable.writeToParcel(this, flags)
            }
        }

        @JvmStatic
        fun checkNonNegative(name: String, value: Long) {
            require(value >= 0) { "$name ($value) must be >= 0" }
        }

        @JvmStatic
        fun getAudioDirectory(): String {
            val dir = StringBuilder()
            // External app storage is preferred, and internal filesDir is used only when it is
            // unavailable.
            val externalFilesDir = SleepApplication.instance.getExternalFilesDir(null)
            val folder = if (externalFilesDir != null) {
                "${externalFilesDir.absolutePath}/synoren/audio"
            } else {
                "${SleepApplication.instance.filesDir.absolutePath}/synoren/audio"
            }
            File(folder).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            // The returned path always ends with File.separator, so callers can append a file name
            // directly.
            return dir.append(File(folder).absolutePath).append(File.separator).toString()
        }

        @JvmStatic
        fun hasAudioFile(filename: String): Boolean {
            val dirPath = getAudioDirectory()
            val dir = File(dirPath)
            // Returns false, rather than throwing, when the folder could not be created.
            if (!dir.exists()) {
                return false
            }
            val file = File(dir, filename)
            return file.exists()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun calculateFolderSize(folder: File): Long {
            // A null listing (not a directory, or unreadable) counts as 0 bytes, which also ends
            // the recursion.
            val files = folder.listFiles() ?: return 0L
            var totalSize = 0L
            for (file in files) {
                // Subdirectories are summed recursively, so the total covers the whole tree.
                totalSize += if (file.isDirectory) {
                    calculateFolderSize(file)
                } else {
                    if (file.exists()) {
                        val stream = FileInputStream(file)
                        val size = stream.available().toLong()
                        stream.close()
                        size
                    } else {
                        0L
                    }
                }
            }
            return totalSize
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean {
            return uri != null &&
                    ContentResolver.SCHEME_CONTENT == uri.scheme &&
                    MediaStore.AUTHORITY == uri.authority
        }

        @JvmStatic
        fun deleteRecursively(path: String?) {
            // A null or empty path is ignored.
            if (TextUtils.isEmpty(path)) {
                return
            }
            try {
                val file = File(path)
                // Children are deleted first because File.delete cannot remove a non-empty
                // directory.
                if (file.isDirectory) {
                    val files = file.listFiles()
                    for (childFile in files!!) {
                        deleteRecursively(childFile.absolutePath)
                    }
                }
                if (!file.isDirectory) {
                    file.delete()
                } else if (file.listFiles()!!.isEmpty()) {
                    file.delete()
                }
            } catch (e: Exception) {
                // Failures are only printed, so the call never throws to the caller.
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun <R, T> invokeSuspendSafely(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
            try {
                // The coroutine is created unintercepted, then wrapped by the continuation's
                // interceptor, so its first step runs on the completion's dispatcher. Resuming
                // with Unit starts it.
                block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
            } catch (e: Throwable) {
                // Report the failure to the completion before rethrowing
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        @JvmStatic
        fun Double.convertDuration(
            sourceUnit: DurationUnit,
            targetUnit: DurationUnit
        ): Double {
            // Seconds to milliseconds gives 1000, so 2.5 becomes 2500.0. In the other direction
            // convert truncates to 0, so the next branch runs.
            val sourceToTarget = targetUnit.toTimeUnit().convert(1, sourceUnit.toTimeUnit())
            if (sourceToTarget > 0) {
                return this * sourceToTarget
            }

            // Milliseconds to seconds gives 1000 here, so 2500.0 / 1000 = 2.5, which keeps the
            // fraction that integer conversion would lose.
            val targetToSource = sourceUnit.toTimeUnit().convert(1, targetUnit.toTimeUnit())
            return this / targetToSource
        }

        @JvmStatic
        fun ClassLoader.loadClassOrNull(fqName: String): Class<*>? {
            return try {
                // Passing false loads the class without running its static initializers.
                Class.forName(fqName, false, this)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex equal to size is allowed, as an exclusive end bound.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        /**
         * 根据当前主题（按 ID 或名称匹配）从列表中取视频背景，写入 key_app_theme_video_background。
         *
         * - 匹配到的主题有视频背景时，用它更新 key_app_theme_video_background
         * - 否则，如果 key_app_theme_video_background 已有值，则不做修改
         * - 只有视频背景为空时，才用列表中第一个有视频背景的项作为兜底
         */
        @JvmStatic
        fun applyThemeVideoBackground(remotes: List<ThemeRemoteConfig>) {
            if (remotes.isEmpty()) return
            val activeThemeId = KeyValueStore.defaultStore.decodeString(
                "key_app_theme",
                ""
            )?.takeIf { it.isNotBlank() }
            val activeThemeName = KeyValueStore.defaultStore.decodeString(
                "key_app_theme_name", "森林绿"
            )?.takeIf { it.isNotBlank() } ?: "森林绿"
            // The first config matching either the ID's string form or the name wins. Blank names
            // become null and so never match.
            val correctTheme = remotes.firstOrNull {
                (activeThemeId != null && it.id?.toString() == activeThemeId) ||
                (it.name?.takeIf { n -> n.isNotBlank() } == activeThemeName)
            }
            val themeBg = correctTheme?.videoBackground?.takeIf { it.isNotBlank() }
            if (!themeBg.isNullOrBlank()) {
                // saveString takes the value first and the key second.
                KeyValueStore.saveString(themeBg, "key_app_theme_video_background")
                return
            }
            val cachedBg = KeyValueStore.defaultStore.decodeString(
                "key_app_theme_video_background", ""
            )?.takeIf { it.isNotBlank() }
            if (!cachedBg.isNullOrBlank()) {
                return
            }
            // The first non-blank videoBackground in list order is the fallback.
            val fallbackBg = remotes.firstNotNullOfOrNull { it.videoBackground?.takeIf { u -> u.isNotBlank() } }
            if (!fallbackBg.isNullOrBlank()) {
                KeyValueStore.saveString(fallbackBg, "key_app_theme_video_background")
            }
        }

    }
}
