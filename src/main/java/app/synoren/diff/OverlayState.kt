package app.synoren.diff

/** The download overlay shown over every voice of the mix detail: shown or not, and its percent. */
data class OverlayState(val isVisible: Boolean, val progress: Int) {
    /**
     * isPlaying always equals isVisible; progress has no effect on it.
     */
    val isPlaying: Boolean get() = isVisible
}
