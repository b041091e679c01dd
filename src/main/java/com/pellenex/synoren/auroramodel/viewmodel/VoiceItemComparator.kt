package com.pellenex.synoren.auroramodel.viewmodel

import com.pellenex.synoren.model.VoiceItem

// 排序结果相同时再按音色 id 排序
fun Comparator<VoiceItem>.thenById(): Comparator<VoiceItem> = thenBy { it.id }

/** Orders sounds by category, then by id. */
class VoiceItemComparator : Comparator<VoiceItem> by compareBy<VoiceItem>({ it.categoryId ?: 0 }).thenById()
