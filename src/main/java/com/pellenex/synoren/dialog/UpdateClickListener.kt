/*
 * Drives the two buttons of UpdateDialog: action 0 downloads or installs an update package, and
 * any other action cancels and closes. The dialog's downloading and downloadReady flags hold the
 * state. A tap while downloading is ignored, and once downloadReady is set the same button
 * installs instead of downloading. A download is queued with the system DownloadManager, its id
 * kept in downloadId, and startDownload runs on an IO coroutine bound to the dialog's view
 * lifecycle. Cancelling stops that job, removes the queued download and resets the flags.
 */
package com.pellenex.synoren.dialog

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.pellenex.synoren.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateClickListener(private val dialog: UpdateDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.apply {
            when (action) {
                0 -> {
                    if (downloadReady) {
                        val currentActivity = activity ?: return
                        // Any exception from the check counts as not allowed, which sends the user
                        // to the system settings screen instead.
                        val canInstall = runCatching { currentActivity.packageManager.canRequestPackageInstalls() }
                            .getOrDefault(false)
                        if (canInstall) {
                            installApk()
                        } else {
                            // Set before the settings screen is launched. The cancel branch clears
                            // it again.
                            installPermissionChecking = true
                            val intent = Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:${currentActivity.packageName}")
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // A failed launch is swallowed, and the status text below is shown
                            // anyway.
                            runCatching { installPermissionLauncher.launch(intent) }
                            statusText?.text = "\u8bf7\u5141\u8bb8\u5b89\u88c5\u6743\u9650\u540e\u91cd\u8bd5"
                        }
                    } else {
                        if (downloading) {
                            return
                        }
                        val url = downloadUrl
                        // A null or blank URL stops here before any flag changes, so the button
                        // stays enabled.
                        if (url.isNullOrBlank()) {
                            statusText?.text = "\u4e0b\u8f7d\u94fe\u63a5\u65e0\u6548"
                            return
                        }

                        val currentActivity = activity ?: return

                        // Set before enqueueing so that a second tap returns at the downloading
                        // check. The button is disabled and the progress bar shrinks to zero width
                        // until progress updates.
                        downloading = true
                        downloadReady = false
                        actionButton?.isEnabled = false
                        progressView?.updateLayoutParams<android.view.ViewGroup.LayoutParams> {
                            width = 0
                        }
                        statusText?.text = "\u4e0b\u8f7d\u4e2d 0%"

                        val request = DownloadManager.Request(Uri.parse(url)).apply {
                            setNotificationVisibility(
                                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                            )
                            setTitle(getString(R.string.app_name))
                            // On Android 10 and later the file goes to the app's own external
                            // Downloads folder; older versions use the public Downloads folder.
                            // The file name is the same on both paths.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                setDestinationInExternalFilesDir(
                                    currentActivity,
                                    Environment.DIRECTORY_DOWNLOADS,
                                    "aurora_update.apk"
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                setDestinationInExternalPublicDir(
                                    Environment.DIRECTORY_DOWNLOADS,
                                    "aurora_update.apk"
                                )
                            }
                            setAllowedOverMetered(true)
                            setAllowedOverRoaming(true)
                        }
                        val manager = currentActivity.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                        if (manager == null) {
                            // Reached with downloading already true and the UI already switched,
                            // so onDownloadFailed runs on that state.
                            onDownloadFailed()
                            return
                        }

                        downloadId = manager.enqueue(request)
                        // Any earlier progress job is cancelled so that only one coroutine follows
                        // the download.
                        downloadProgressJob?.cancel()
                        // The job runs in the view lifecycle's scope, so it is cancelled when the
                        // dialog's view is destroyed.
                        downloadProgressJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            startDownload(manager)
                        }
                    }
                }


                else -> {
                    // Only an active download is torn down; a finished one keeps downloadReady as
                    // it is.
                    if (downloading) {
                        downloadProgressJob?.cancel()
                        downloadProgressJob = null
                        // downloadId is reset to -1 below, so this check skips remove when nothing
                        // is queued. Failures from remove are ignored.
                        if (downloadId > 0L) {
                            val manager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                            runCatching { manager?.remove(downloadId) }
                        }
                        downloading = false
                        downloadReady = false
                        installPermissionChecking = false
                        downloadId = -1L
                    }
                    // appModel is told before the dialog is dismissed; a null appModel is skipped.
                    appModel?.dismissDialog()
                    dismiss()
                }
            }
        }
    }
}
