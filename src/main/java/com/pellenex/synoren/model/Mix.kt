/*
 * Parcelable mix plan holding a name, voices with their volumes, and a creation timestamp.
 */
package com.pellenex.synoren.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 混音方案数据类
 */
@Parcelize
data class Mix(
    // 混音方案名称
    val name: String,
    
    // 混音中的声音列表（包含音量信息）
    val voiceList: List<VoiceItem>,

    // 创建时间戳
    val createdTime: Long
) : Parcelable {
    
    /**
     * Stamps createdTime with the current clock time, so two mixes built from the same arguments
     * differ in that field.
     */
    constructor(name: String, voiceList: ArrayList<VoiceItem>) : this(
        createdTime = System.currentTimeMillis(),
        name = name,
        voiceList = voiceList
    )

    companion object {
        // copy keeps name and createdTime and replaces only voiceList.
        fun copyWithVoices(mix: Mix, voices: List<VoiceItem>) = mix.copy(voiceList = voices)
    }
}
