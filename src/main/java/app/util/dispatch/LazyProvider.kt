package app.util.dispatch

import android.media.AudioAttributes
import com.tencent.mmkv.MMKV
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager

/**
 * Lazy factory keyed by id; each id returns a distinct MMKV store, Json instance or audio
 * attributes.
 */
class LazyProvider(val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            0 -> MMKV.mmkvWithID("mix_storage")

            // The Json instance tolerates unknown keys and writes default values, so extra server
            // fields do not fail decoding.
            1 -> kotlinx.serialization.json.Json {
                ignoreUnknownKeys = true
                encodeDefaults = true
            }

            2 -> MMKV.mmkvWithID("quick_scene_storage")
            5 -> {
                // Only touches the reference and returns Unit.
                MainActivity.activityRef
                Unit
            }
            6 -> {
                MMKV.mmkvWithID("synthesizer_guide_pref")
            }
            // Media usage with music content type.
            7 -> AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

            8 -> {
                WhiteNoisePlayerManager.updateVisualizer()
                Unit
            }
            9 -> {
                MMKV.mmkvWithID("audio_control_bar_pref")
            }
            // Any id above 15 opens the short_break_pref store.
            // Ids 3, 4 and 10 to 14 were library singletons that came along; nothing asks for them.
            15 -> MMKV.mmkvWithID("focus_pref")
            else -> MMKV.mmkvWithID("short_break_pref")
        }
    }
}
