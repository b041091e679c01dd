package com.pellenex.synoren.auroramodel

import com.pellenex.synoren.model.Mix
import com.pellenex.synoren.playcore.PlaybackState
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager

// The Aurora tab's names for player calls.

/** The spectrum's reaction is switched in the wave view and by the fragment's spectrumResponsive check. */
fun WhiteNoisePlayerManager.setVisualResponsive(enabled: Boolean) = updateVisualizer()

fun WhiteNoisePlayerManager.stop() = reset()

/** The time played so far. */
val PlaybackState.position: Long get() = totalMillis - remainingMillis

fun WhiteNoisePlayerManager.playMix(mix: Mix, autoPlay: Boolean) = playMix(mix, resetTimer = autoPlay)
