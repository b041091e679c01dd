package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.playcore.PlaybackState2

/** The time played so far. */
val PlaybackState2.position: Long get() = totalMillis - remainingMillis
