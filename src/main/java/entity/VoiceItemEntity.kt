package entity

/** Row of the Room table `voice_item`, in its column order. */
class VoiceItemEntity(
    @JvmField val id: Int,
    @JvmField val title: String?,
    @JvmField val iconUrl: String?,
    @JvmField val coverUrl: String?,
    @JvmField val isLoop: Int,
    @JvmField val file: String?,
    @JvmField val categoryId: Int,
)

/** The row for a voice item of [categoryId] (a null category is stored as 0). */
fun com.pellenex.synoren.model.VoiceItem.toEntity(categoryId: Int?) =
    VoiceItemEntity(id, title, iconUrl, coverUrl, isLoop, file, categoryId ?: 0)

/**
 * A null title or file becomes an empty string. Arguments are positional, and VoiceItem takes
 * categoryId before file.
 */
fun VoiceItemEntity.toVoiceItem() = com.pellenex.synoren.model.VoiceItem(
    id, title ?: "", iconUrl, coverUrl, isLoop, categoryId, file ?: "")
