/*
 * Implements the picture selector's ImageEngine with Glide. Every load method goes through
 * loadWithOptions, which applies the shared center-crop, cache-all options and adds a size
 * override only when one is given. Pause and resume forward to Glide's request manager for the
 * given context.
 */
package image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.engine.ImageEngine

/**
 * Glide image loading utility class
 */
object GlideImageEngine : ImageEngine {
    
    /**
     * Applies a center-crop transform with DiskCacheStrategy.ALL, which caches both the source
     * data and the transformed result.
     */
    val REQUEST_OPTIONS: RequestOptions = RequestOptions()
        .transform(CenterCrop())
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        loadWithOptions(context, url, imageView, null)
    }

    override fun loadImage(
        context: Context,
        imageView: ImageView,
        url: String,
        maxWidth: Int,
        maxHeight: Int
    ) {
        // A size override is used only when both bounds are positive: 200×300 loads at 200 by 300,
        // while 200×0 falls back to the default size.
        loadWithOptions(context, url, imageView, if (maxWidth > 0 && maxHeight > 0) maxWidth to maxHeight else null)
    }
    
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        loadWithOptions(context, url, imageView, null)
    }
    
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        loadWithOptions(context, url, imageView, null)
    }
    
    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }
    
    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }
    
    /**
     * override is (width, height); null keeps REQUEST_OPTIONS unchanged.
     */
    fun loadWithOptions(
        context: Context,
        url: String,
        imageView: ImageView,
        override: Pair<Int, Int>?
    ) {
        // The resize goes onto a clone, so the shared REQUEST_OPTIONS is not changed.
        val options = override?.let { (w, h) ->
            REQUEST_OPTIONS.clone().override(w, h)
        } ?: REQUEST_OPTIONS
        Glide
            .with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }
}
