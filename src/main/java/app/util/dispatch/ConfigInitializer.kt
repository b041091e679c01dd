/*
 * Applies one configuration action to an untyped receiver, chosen by the id given at construction.
 * The actions cover JSON builder settings, request parameters, image compression, HTTP client
 * timeouts, constraint layout params, a player toggle and updates to the smart-stop timers. Each
 * branch casts the receiver to the type it expects, so a receiver of the wrong type, or null,
 * throws at the cast. Only id 4 returns a value; every other id falls through to return Unit.
 */
package app.util.dispatch

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.constraintlayout.widget.ConstraintLayout
import com.drake.net.request.BodyRequest
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager
import com.pellenex.synoren.playcore.smartstop.SmartStopController
import com.pellenex.synoren.shortbreakmodel.NapAdapter
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.QualityConstraint
import id.zelory.compressor.constraint.ResolutionConstraint
import kotlinx.serialization.json.JsonBuilder
import model.VoiceBookDetailItem
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class ConfigInitializer(val id: Int) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? {
        when (id) {
            0 -> {
                val builder = receiver as JsonBuilder
                // Unknown keys in the input are skipped instead of failing decoding, and
                // properties that still hold their default value are written out anyway.
                builder.ignoreUnknownKeys = true
                builder.encodeDefaults = true
            }
            3 -> {
                val request = receiver as BodyRequest
                request.param("platform", "android")
            }
            4 -> {
                val item = receiver as VoiceBookDetailItem
                // Returns the item id as text, so an id of 42 becomes "42".
                return item.id.toString()
            }
            5 -> {
                val ints = receiver as IntArray
            }
            6 -> {
                val value = receiver as Float
                val now = SystemClock.elapsedRealtime()
                // Readings at or below the threshold start a stillness timer only if none is
                // running, so its start time stays at the first low reading. For example, low
                // readings at 1000 and 2000 ms keep motionSinceMs at 1000, and a reading above the
                // threshold clears it to 0, the not-started marker.
                if (value <= SmartStopController.thresholds.motionThreshold) {
                    if (SmartStopController.motionSinceMs == 0L) SmartStopController.motionSinceMs =
                        now
                } else SmartStopController.motionSinceMs = 0L
            }
            7 -> {
                val value = receiver as Double
                val now = SystemClock.elapsedRealtime()
                // This uses the same timer rule as the motion branch, applied to sound level: a
                // quiet run keeps its first timestamp, and any louder sample resets quietSinceMs
                // to 0.
                if (value <= SmartStopController.thresholds.quietDbThreshold) {
                    if (SmartStopController.quietSinceMs == 0L)
                        SmartStopController.quietSinceMs = now
                } else SmartStopController.quietSinceMs = 0L
            }
            8 -> {
                val request = receiver as BodyRequest
                request.param("page", "1")
            }
            9 -> {
                val config = receiver as Compression
                config.run {
                    // These settings re-encode the image as JPEG at quality 80, bounded by a 1080
                    // by 1080 resolution.
                    constraint(QualityConstraint(80))
                    constraint(FormatConstraint(Bitmap.CompressFormat.JPEG))
                    constraint(ResolutionConstraint(1080, 1080))
                }
            }

            10 -> {val request = receiver as BodyRequest
                request.param("platform", "android")
            }
            11 -> {
                val builder = receiver as OkHttpClient.Builder
                // Reads and writes may take up to five minutes each, while opening the connection
                // is limited to one minute.
                builder.readTimeout(5, TimeUnit.MINUTES)
                builder.writeTimeout(5, TimeUnit.MINUTES)
                builder.connectTimeout(1, TimeUnit.MINUTES)
            }
            12 -> {
                val params = receiver as ConstraintLayout.LayoutParams
                with(params) {
                    // Tying all four edges to the parent centres the view horizontally and
                    // vertically under the default 0.5 bias; ids 13 and 14 apply the same
                    // constraints.
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            13 -> {
                val params = receiver as ConstraintLayout.LayoutParams
                with(params) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            14 -> {
                val params = receiver as ConstraintLayout.LayoutParams
                with(params) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            23 -> {
                val builder = receiver as JsonBuilder
                builder.ignoreUnknownKeys = true
                // With coerceInputValues, a null for a non-null property that has a default, or an
                // unknown enum value, is replaced by that default instead of failing.
                builder.coerceInputValues = true
            }
            24 -> {
                val position = receiver as Int
                position.javaClass
                NapAdapter.CustomViewHolder.DEFAULT_VALUE
            }
            else -> {
                // Every id without its own branch, such as 1, 2, 15 to 22 or 25 and above, lands
                // here and expects a Boolean: true calls reset and false calls resume.
                val allowPlay = receiver as Boolean
                if (allowPlay) WhiteNoisePlayerManager.reset() else WhiteNoisePlayerManager.resume()
            }
        }
        return Unit
    }
}
