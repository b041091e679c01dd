/*
 * Presents an app update prompt in a dialog with a blurred backdrop, version badge and release
 * notes, and a single action button whose label and width-based progress fill follow a
 * DownloadManager download. showUpdate stores the update data, forced flag and URL; bindInfo then
 * fills the texts and resets all download state, both from onCreateView and from showUpdate once a
 * view exists. startDownload polls the download by downloadId, hopping to the main thread for
 * every UI change, and on success sets downloadReady so installApk can hand the finished file to
 * the package installer. forceUpdate decides cancelability and whether the cancel text shows, and
 * is reapplied in onStart, onResume and bindInfo because the dialog may not exist when the flag is
 * set. View fields are cleared in onDestroyView, so each UI write goes through a null-safe call.
 */
package com.pellenex.synoren.dialog

import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.pellenex.synoren.R
import com.pellenex.synoren.ViewLayoutChangeListener
import com.pellenex.synoren.auroramodel.DialogDismissAction
import eightbitlab.com.blurview.BlurView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dispatch.PostedUiTask
import unnamed.ForcedUpdateData

class UpdateDialog : DialogFragment() {

    var blurView: BlurView? = null
    var progressView: View? = null
    var actionButton: View? = null
    var statusText: TextView? = null
    var appModel: DialogDismissAction? = null
    var updateInfo: ForcedUpdateData? = null
    var forceUpdate: Boolean = false
    /**
     * True only between a successful download and the next reset by bindInfo or onDownloadFailed.
     */
    var downloadReady: Boolean = false
    /**
     * Cancelled in bindInfo and onDestroyView, so a stale poll does not write into a rebound or
     * destroyed view.
     */
    var downloadProgressJob: Job? = null
    var downloadUrl: String? = null
    var downloading: Boolean = false
    /**
     * -1 means no download is tracked; both reset paths put it back to -1.
     */
    var downloadId: Long = -1L
    /**
     * Cleared before each blur attempt so ensureBlur can tell after 80 ms whether to retry.
     */
    var blurApplied = false
    /**
     * Inner width of the action button in pixels, used as the 100% width of the progress fill when
     * the live width reads 0.
     */
    var buttonFullWidth = 0
    @JvmField var installPermissionChecking: Boolean = false
    var blurTargetProvider: ((Any?) -> Any?)? = null
    /** Set by the Aurora tab: called on dismiss, so it can show the dialog again later. */
    var onDismissListener: (() -> Unit)? = null
    var onForceDismiss: (() -> Unit)? = null

    /**
     * Registered as a field initializer so it exists before the fragment is created, as activity
     * result registration requires.
     */
    val installPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        InstallPermissionResultCallback(this)
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the blurred layout supply the dialog's visible
        // shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_update, container, false)
        val blur = view.findViewById<BlurView>(R.id.blur_view)
        blurView = blur
        // blurApplied is reset before posting so a fresh attempt is tracked for this view.
        if (blur != null) {
            blurApplied = false
            blur.post(PostedUiTask(21, this, blur))
        }
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        actionButton = view.findViewById(R.id.btn_action)
        statusText = view.findViewById(R.id.tv_status)
        progressView = view.findViewById(R.id.progress_view)
        val version = view.findViewById<TextView>(R.id.tv_version_badge)
        val desc = view.findViewById<TextView>(R.id.tv_desc)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        cancel.setOnClickListener(UpdateClickListener(this, 1))
        actionButton?.setOnClickListener(UpdateClickListener(this, 0))
        val button = actionButton
        if (button != null) {
            // If the button already has a valid layout its width can be read now; otherwise a
            // layout listener measures it later.
            if (ViewCompat.isLaidOut(button) && !button.isLayoutRequested) {
                buttonFullWidth = getButtonWidth()
                progressView?.clipToOutline = true
            } else {
                // Measure the button once it has been laid out
                button.addOnLayoutChangeListener(ViewLayoutChangeListener(this, 2))
            }
        }
        bindInfo(
            titleView,
            version,
            desc,
            cancel
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        downloadProgressJob?.cancel()
        blurView = null
        progressView = null
        actionButton = null
        statusText = null
    }

    override fun onResume() {
        super.onResume()
        ensureBlur()
        updateCancelable()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            // The dialog is 80% of the screen width, for example 864 px on a 1080 px wide display,
            // with height wrapping the content.
            params.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        ensureBlur()
        updateCancelable()
    }

    /**
     * A forced update makes the dialog impossible to dismiss by back press or by touching outside
     * it.
     */
    fun updateCancelable() {
        val cancelable = !forceUpdate
        isCancelable = cancelable
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun bindInfo(
        tvTitle: TextView?,
        tvVersion: TextView?,
        tvDesc: TextView?,
        tvCancel: TextView?
    ) {
        val info = updateInfo
        // A blank or missing versionName keeps whatever text the badge already has; otherwise
        // "1.2" shows as "v1.2".
        val versionText = info?.versionName?.takeIf { it.isNotBlank() }?.let { "v$it" }
            ?: tvVersion?.text?.toString().orEmpty()
        tvVersion?.text = versionText
        // The Zh notes win over the En notes, a blank field falls through to the next, and literal
        // backslash-n sequences become real line breaks.
        val desc = info?.releaseNotesZh?.takeIf { it.isNotBlank() }?.replace("\\n", "\n")
            ?: info?.releaseNotesEn?.takeIf { it.isNotBlank() }?.replace("\\n", "\n")
            ?: tvDesc?.text?.toString().orEmpty()
        tvDesc?.text = desc
        tvCancel?.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        updateCancelable()
        tvTitle?.let { it.text = it.text ?: "" }
        // Every bind starts from an idle download state: no id, not ready, progress fill at width
        // 0 and the button enabled.
        downloading = false
        downloadReady = false
        downloadProgressJob?.cancel()
        downloadId = -1L
        installPermissionChecking = false
        statusText?.text = "立即更新"
        progressView?.updateLayoutParams { width = 0 }
        actionButton?.isEnabled = true
    }

    // Polls the download until it has succeeded, failed or gone, updating the progress bar
    suspend fun startDownload(dm: DownloadManager) {
        // -1 never equals a computed progress, so the first poll always updates the UI.
        var lastProgress = -1
        var running = true
        // A null cursor skips the body and the loop simply polls again after the delay.
        while (running) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = dm.query(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    val soFar =
                        it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val total =
                        it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val status =
                        it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    // An unknown total (0 or negative) shows 0%; 30 MB of 120 MB gives 3000/120 =
                    // 25.
                    val progress = if (total > 0L) ((soFar * 100) / total).toInt() else 0
                    if (progress != lastProgress) {
                        lastProgress = progress
                        withContext(Dispatchers.Main) {
                            val clamped = progress.coerceIn(0, 100)
                            statusText?.text = "下载中 $clamped%"
                            val width = getButtonWidth()
                            // Prefers the live button width and falls back to the cached one; with
                            // 25% and an 800 px button the fill becomes 200 px.
                            val fullWidth = when {
                                width > 0 -> width
                                buttonFullWidth > 0 -> buttonFullWidth
                                else -> 0
                            }
                            if (fullWidth > 0) {
                                progressView?.updateLayoutParams {
                                    this.width = (fullWidth * clamped / 100f).toInt()
                                }
                            }
                        }
                    }
                    // Success and failure end the loop; any other status keeps polling every 400
                    // ms.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        withContext(Dispatchers.Main) {
                            downloading = false
                            actionButton?.isEnabled = true
                            downloadReady = true
                            statusText?.text = "立即安装"
                            // On success the fill covers the full width, and a width measured here
                            // is cached if none was cached yet.
                            val finalWidth =
                                if (buttonFullWidth != 0) buttonFullWidth else getButtonWidth()
                            if (buttonFullWidth == 0) {
                                buttonFullWidth = finalWidth
                            }
                            progressView?.updateLayoutParams { width = finalWidth }
                        }
                        running = false
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        withContext(Dispatchers.Main) {
                            onDownloadFailed()
                        }
                        running = false
                    }
                } else {
                    // The entry is gone (removed outside the app), so polling stops as a failure.
                    withContext(Dispatchers.Main) {
                        onDownloadFailed()
                    }
                    running = false
                }
            }
            delay(400L)
        }
    }

    /**
     * Puts the button back into a retryable state and forgets the download id, so installApk
     * cannot run against it.
     */
    fun onDownloadFailed() {
        downloading = false
        downloadReady = false
        actionButton?.isEnabled = true
        statusText?.text = "下载失败，重试"
        progressView?.updateLayoutParams { width = 0 }
        downloadId = -1L
        installPermissionChecking = false
    }

    /**
     * Returns the button width minus horizontal padding, never negative; a 600 px button with 24
     * px padding per side gives 552.
     */
    fun getButtonWidth(): Int {
        val btn = actionButton ?: return 0
        // Before layout width is 0, so the measured width is used instead.
        val width = if (btn.width > 0) btn.width else btn.measuredWidth
        val inner = width - (btn.paddingRight + btn.paddingLeft)
        return if (inner >= 0) inner else 0
    }

    /**
     * Returns silently when there is no activity, no DownloadManager or no file for downloadId.
     */
    fun installApk() {
        val context = activity ?: return
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        val uri = dm.getUriForDownloadedFile(downloadId) ?: return
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI; NEW_TASK starts it in its
            // own task.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A failure to launch the installer is ignored and leaves the dialog as it was.
        try {
            startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Posts a blur task and, if blurApplied is still false 80 ms later, posts it once more.
     */
    fun ensureBlur() {
        blurApplied = false
        val blur = blurView ?: return
        blur.post(PostedUiTask(21, this, blur))
        // Tied to the view lifecycle so the retry is dropped if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(80)
            if (!blurApplied) {
                blur.post(PostedUiTask(21, this@UpdateDialog, blur))
            }
        }
    }

    /**
     * onForceDismiss runs on every dismissal of the dialog.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onForceDismiss?.invoke()
    }

    /**
     * An explicit downloadUrl takes priority over the one carried in the update data.
     */
    fun showUpdate(info: ForcedUpdateData?, forced: Boolean, downloadUrl: String?) {
        updateInfo = info
        forceUpdate = forced
        if (downloadUrl != null) {
            this.downloadUrl = downloadUrl
        } else {
            this.downloadUrl = info?.forcedUpdateDownloadUrl
        }
        // Before the view exists only the fields are stored; onCreateView binds them later.
        val currentView = view ?: return
        bindInfo(
            currentView.findViewById(R.id.tv_title),
            currentView.findViewById(R.id.tv_version_badge),
            currentView.findViewById(R.id.tv_desc),
            currentView.findViewById(R.id.tv_cancel)
        )
    }
}
