/*
 * Handles permission answers for MainActivity. Kind 0 shows a toast on denial or calls
 * onPermissionGranted; any other kind handles the microphone answer for smart stop.
 */
package com.pellenex.synoren

import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.pellenex.synoren.playcore.smartstop.SmartStopController

/** kind 0：一般权限结果；其他：录音权限结果，用于智能停止 */
class PermissionResultCallback(val activity: MainActivity, val kind: Int) :
    ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        when (kind) {
            0 -> {
                if (!granted) {
                    Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show()
                } else {
                    activity.onPermissionGranted()
                }
            }
            else -> {
                // Acts only when ConfigCallback has set the pending flag. The flag is cleared
                // first, so a repeated answer cannot start monitoring twice. Monitoring still
                // starts on denial, with granted passed as false.
                if (activity.pendingAudioPermission) {
                    activity.pendingAudioPermission = false
                    if (!granted) {
                        Toast.makeText(activity, R.string.record_audio_denied, Toast.LENGTH_SHORT).show()
                    }
                    SmartStopController.startMonitoring(activity.applicationContext, granted)
                }
            }
        }
    }
}
