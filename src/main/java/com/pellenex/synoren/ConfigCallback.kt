/*
 * One callback serves two unrelated jobs, chosen by kind. With kind 0 it takes a DurationItem and
 * turns smart-stop monitoring on or off, asking for microphone permission first when it is not yet
 * granted. With any other kind it takes an OkHttpClient.Builder and sets timeouts, a disk cache,
 * cookies, request interception and response conversion. The context must match the kind: a
 * MainActivity for 0 and an Application otherwise, or the casts throw.
 */
package com.pellenex.synoren

import android.app.Application
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.drake.net.cookie.PersistentCookieJar
import com.drake.net.interceptor.LogRecordInterceptor
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDebug
import com.drake.net.okhttp.setRequestInterceptor
import com.pellenex.synoren.playcore.smartstop.SmartStopController
import convert.ResponseConverter
import convert.TokenRequestInterceptor
import model.DurationItem
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** kind 0：处理智能停止时长选择；其他：配置 OkHttp 客户端 */
class ConfigCallback(val context: ContextWrapper, val kind: Int) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val item = obj as DurationItem
                val minutes = item.minutes
                val activity = context as MainActivity
                // A null minutes value is the choice that starts monitoring; any set value stops
                // it.
                if (minutes == null) {
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        SmartStopController.startMonitoring(activity.applicationContext, true)
                    } else {
                        // The flag tells PermissionResultCallback that this request came from
                        // here, so monitoring starts once the answer arrives.
                        activity.pendingAudioPermission = true
                        activity.recordAudioPermissionLauncher.launch("android.permission.RECORD_AUDIO")
                    }
                } else {
                    // Clearing the flag makes a permission answer that is still pending do nothing
                    // once a fixed duration is picked.
                    activity.pendingAudioPermission = false
                    SmartStopController.stopMonitoring()
                }
            }
            else -> {
                val builder = obj as OkHttpClient.Builder
                val unit = TimeUnit.SECONDS
                builder.connectTimeout(60L, unit)
                builder.readTimeout(60L, unit)
                builder.writeTimeout(60L, unit)
                val application = context as Application
                // OkHttp's Cache takes its size in bytes: 134217728 is 128 × 1024 × 1024, which
                // gives 128 MiB under the app cache directory.
                builder.cache(Cache(application.cacheDir, 134217728L))
                LogUtils.log(LogUtils.D, "------ DEBUG: false")
                builder.setDebug(false)
                builder.addInterceptor(LogRecordInterceptor(false))
                builder.cookieJar(PersistentCookieJar(application))
                builder.setRequestInterceptor(TokenRequestInterceptor())
                builder.setConverter(ResponseConverter())
            }
        }
    }
}
