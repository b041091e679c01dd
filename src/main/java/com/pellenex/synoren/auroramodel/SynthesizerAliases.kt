package com.pellenex.synoren.auroramodel

// Names under which the synthesizer's helpers are created in the first commit.
typealias SearchResultClickListener = VoiceItemClickHandler
typealias ActivityCallback = SynthesizerMultiAction
typealias SynthesizerTabSelectedListener = TabSelectionListener
typealias SynthesizerPostAction = SynthesizerRunnable
