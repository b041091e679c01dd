/*
 * Keeps the current mix both in memory and in the mix_storage store under key_current_mix; saving
 * writes to both places, and loading refreshes the cached copy.
 */
package app.util.dispatch

import com.tencent.mmkv.MMKV
import com.pellenex.synoren.model.Mix

object MixStorage {

    val storage: MMKV by lazy {
        MMKV.mmkvWithID("mix_storage")
    }
    var currentMix: Mix? = null

    fun saveCurrentMix(mix: Mix) {
        currentMix = mix
        storage.encode("key_current_mix", mix)
    }

    fun loadCurrentMix(): Mix? {
        val currentMix =
            storage.decodeParcelable("key_current_mix", Mix::class.java)

        // If nothing is stored, the cached currentMix is left as it was.
        if (currentMix == null) {
            return null
        } else {
            // 恢复的声音全部设为选中，并重新计算音量
            currentMix.voiceList.forEach { voice ->
                voice.selected = true
                // A stored volume of 1.4 comes back as 1.0; values at or below 1 are kept.
                voice.volume = voice.volume.coerceAtMost(1f)
            }
            this.currentMix = currentMix
            return currentMix
        }
    }
}
