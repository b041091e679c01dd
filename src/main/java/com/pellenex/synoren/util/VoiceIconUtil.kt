/*
 * Reads the stored avatar URL and loads an image source into an ImageView with Glide. defaultRes
 * is used both when no source is given and as the placeholder while loading.
 */
package com.pellenex.synoren.util

import android.content.Context
import android.widget.ImageView
import app.util.dispatch.KeyValueStore
import com.bumptech.glide.Glide

/** The profile's picture: the stored avatar, or a default drawable. */
object VoiceIconUtil {
    @JvmStatic
    fun getCurrentVoiceIcon(): String = KeyValueStore.getAvatarUrl()

    @JvmStatic
    fun loadVoiceIcon(context: Context, imageView: ImageView, iconSource: String?, defaultRes: Int) {
        if (iconSource.isNullOrBlank()) imageView.setImageResource(defaultRes)
        else Glide.with(context).load(iconSource).placeholder(defaultRes).into(imageView)
    }
}
