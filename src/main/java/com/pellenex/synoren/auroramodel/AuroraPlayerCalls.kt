package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.playcore.PlaybackState

/** The time played so far. */
val PlaybackState.position: Long get() = totalMillis - remainingMillis
