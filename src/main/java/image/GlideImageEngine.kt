package image

import B.e
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.b
import com.luck.picture.lib.engine.ImageEngine
import m.k_2
import t.h_2
import x.i_2

/**
 * Glide image loading utility class
 */
object GlideImageEngine : ImageEngine {
    
    /**
     * This shared instance is used for every load that has no size override.
     */
    val REQUEST_OPTIONS: B.e = e()
        .t(h_2())
        .e(k_2.b)
        .o(i_2.b, true)
    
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
        // An override is used only when both dimensions are positive; otherwise the load uses the
        // shared options.
        loadWithOptions(context, url, imageView, if (maxWidth > 0 && maxHeight > 0) maxWidth to maxHeight else null)
    }
    
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        loadWithOptions(context, url, imageView, null)
    }
    
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        loadWithOptions(context, url, imageView, null)
    }
    
    override fun pauseRequests(context: Context) {
        b.c(context).f(context).m()
    }
    
    override fun resumeRequests(context: Context) {
        b.c(context).f(context).n()
    }
    
    fun loadWithOptions(
        context: Context,
        url: String,
        imageView: ImageView,
        override: Pair<Int, Int>?
    ) {
        // The resize goes onto a clone, so the shared REQUEST_OPTIONS is not changed. If j returns
        // null, the shared options are used instead.
        val options = override?.let { (w, h) ->
            (REQUEST_OPTIONS.clone() as e).j(w, h) ?: REQUEST_OPTIONS
        } ?: REQUEST_OPTIONS
        b
            .e(context)
            .l(url)
            .a(options)
            .A(imageView)
    }
}
