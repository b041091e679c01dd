package com.pellenex.synoren.utils

import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.model.VoiceItem
import com.tencent.mmkv.MMKV
import kotlinx.serialization.json.Json
import model.VoiceBookDetail

/**
 * The quick-scene store: sound-book details kept as JSON in MMKV, one per scene type (sleep,
 * relax, focus, meditation) and one per played scene id.
 */
object QuickSceneStorage {

    enum class SceneType(val displayName: String) {
        SLEEP("睡眠"), RELAX("放松"), FOCUS("专注"), MEDITATION("冥想");

        /**
         * Example: SLEEP is stored under quick_scene_detail_SLEEP.
         */
        val storageKey: String get() = "quick_scene_detail_$name"
    }

    /**
     * When MMKV cannot be opened this is null: load returns null and saving does nothing.
     */
    val mmkv: MMKV? by lazy { MMKV.mmkvWithID("quick_scene_storage") }

    /**
     * Stored JSON with fields VoiceBookDetail lacks still decodes, and default values are written
     * out.
     */
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /** The detail stored under [key], or null when none (or unreadable) is stored. */
    @JvmStatic
    fun load(key: String): VoiceBookDetail? = mmkv?.decodeString(key)
        ?.let { runCatching { json.decodeFromString(VoiceBookDetail.serializer(), it) }.getOrNull() }

    @JvmStatic
    fun getDetail(key: String): VoiceBookDetail? = load(key)

    @JvmStatic
    fun saveSceneDetail(sceneId: Int, detail: VoiceBookDetail) {
        // This key uses the same prefix as the scene-type keys. Only the suffix tells a scene id
        // such as quick_scene_detail_3 apart from quick_scene_detail_SLEEP.
        mmkv?.encode("quick_scene_detail_$sceneId", json.encodeToString(VoiceBookDetail.serializer(), detail))
    }

    /** The detail as a mix for the player (files are names in the audio folder); null without voices. */
    @JvmStatic
    fun toMix(detail: VoiceBookDetail, name: String): Mix? = detail.voice
        .filter { it.file.isNotBlank() }
        .map { VoiceItem(id = it.id, title = it.title, iconUrl = it.iconUrl, file = it.file) }
        .takeIf { it.isNotEmpty() }
        ?.let { Mix(name, it, System.currentTimeMillis()) }
}
