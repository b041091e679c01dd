package com.pellenex.synoren.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import app.util.dispatch.KeyValueStore
import java.io.File

/**
 * The main screen's theme background: plays the stored theme video (key_app_theme_video_path) in a
 * loop when one is stored, over the theme's background colour (key_app_theme_video_background).
 */
class DynamicVideoBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var videoView: VideoView? = null
        private set
    var videoPath: String? = null
        private set

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Incremented before refresh, so playback prepared by that refresh can already start.
        attachedCount++
        refresh()
    }

    /** Re-reads the theme settings and applies them. */
    fun refresh() {
        val color = KeyValueStore.defaultStore.decodeString("key_app_theme_video_background", "")
        // An empty or invalid colour string makes parseColor throw. The throw is swallowed and the
        // previous background stays.
        runCatching { setBackgroundColor(Color.parseColor(color)) }
        val path = KeyValueStore.defaultStore.decodeString("key_app_theme_video_path", "")
        // A stored path whose file is gone is handled like no video: the player is stopped and
        // removed.
        if (path.isNullOrBlank() || !File(path).exists()) {
            videoView?.stopPlayback(); removeAllViews(); videoView = null; videoPath = null
            return
        }
        // The same path does not reload. Detaching clears videoPath, so a view attached again does
        // reload.
        if (path == videoPath) return
        val view = videoView ?: VideoView(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            videoView = it
        }
        videoPath = path
        // Muted and looping. The listener is set again on every load, before setVideoPath.
        view.setOnPreparedListener { it.isLooping = true; it.setVolume(0f, 0f); AutoStartOnPreparedListener().onPrepared(it) }
        view.setVideoPath(path)
    }

    fun pause() { videoView?.pause() }

    fun resume() { videoView?.start() }

    override fun onDetachedFromWindow() {
        videoView?.stopPlayback()
        // Cleared so the next attach loads the video again instead of taking the same-path
        // shortcut.
        videoPath = null
        // Must stay paired with the increment in onAttachedToWindow.
        attachedCount--
        super.onDetachedFromWindow()
    }

    companion object {
        /** Video backgrounds attached to a window; AutoStartOnPreparedListener starts playback only while one is. */
        @JvmField
        var attachedCount = 0
    }
}
