package com.pellenex.synoren.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * 声音项数据类
 */
@Serializable
@Parcelize
data class VoiceItem(
    val id: Int=0,
    val title: String="",
    val iconUrl: String?=null,
    val coverUrl: String?=null,
    val isLoop: Int=0,
    val categoryId: Int?= null,
    val file: String="",
    var isSelected: Boolean = false,
    var volume: Float = 0.5f
) : Parcelable {
    /** Kotlin callers name the flag selected; Java keeps isSelected/setSelected. */
    @get:JvmName("selectedFlag") @set:JvmName("selectedFlag")
    var selected: Boolean get() = isSelected; set(value) { isSelected = value }
}
