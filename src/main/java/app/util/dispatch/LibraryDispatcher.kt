package app.util.dispatch

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Bundleable
import androidx.media3.common.ColorInfo
import androidx.media3.common.DebugViewProvider
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.HeartRating
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PercentageRating
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.StreamKey

/**
 * One class serving several library callbacks, chosen by id.
 */
class LibraryDispatcher(val id: Int) : OnApplyWindowInsetsListener,
    Interpolator, Bundleable.Creator<Bundleable>,
    DebugViewProvider {
    override fun getDebugPreviewSurfaceView(maxWidth: Int, maxHeight: Int): SurfaceView {
        return DebugViewProvider.a(maxWidth, maxHeight)
    }

    /**
     * Each id maps to one Bundleable type; any unlisted id falls through to PlaybackParameters, so
     * a wrong id yields a wrong type rather than an error.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        val result: Bundleable
        when (id) {
            11 -> result = AudioAttributes.a(bundle)
            9 -> result = AdPlaybackState.a(bundle)
            12 -> result = ColorInfo.a(bundle)
            10 -> result = AdPlaybackState.AdGroup.a(bundle)
            18 -> result = MediaItem.AdsConfiguration.a(bundle)
            14 -> result = DeviceInfo.a(bundle)
            19 -> result = MediaItem.ClippingConfiguration.a(bundle)
            15 -> result = Format.a(bundle)
            20 -> result = MediaItem.DrmConfiguration.a(bundle)
            26 -> result = MediaMetadata.a(bundle)
            16 -> result = HeartRating.b(bundle)
            17 -> result = MediaItem.a(bundle)
            21 -> result = MediaItem.LiveConfiguration.a(bundle)
            22 -> result = MediaItem.LocalConfiguration.a(bundle)
            24 -> result = MediaItem.RequestMetadata.a(bundle)
            25 -> result = MediaItem.SubtitleConfiguration.a(bundle)
            27 -> result = PercentageRating.b(bundle)
            28 -> result = PlaybackException(bundle)
            23 -> result = StreamKey.fromBundle(bundle)
            else -> result = PlaybackParameters.a(bundle)
        }
        return result
    }

    /**
     * Ids 2 to 7 pick a specific easing; any other id uses Transition.b.
     */
    override fun getInterpolation(v: Float): Float {
        return when (id) {
            5 -> Transition.e(v)
            3 -> Transition.h(v)
            4 -> Transition.f(v)
            6 -> Transition.c(v)
            7 -> Transition.g(v)
            2 -> Transition.a(v)
            else -> Transition.b(v)
        }
    }

    /**
     * Only the navigation bar bottom inset is read; the insets are returned unconsumed so children
     * still receive them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // id 0 applies the inset as bottom padding, keeping the other paddings; any other id sets
        // it as bottom margin.
        return if (id == 0) {
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            insets
        } else {
            // Throws if the parent's layout params are not MarginLayoutParams.
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = bottomInset
            v.layoutParams = lp
            insets
        }
    }
}
