package guide

/** Told when the mixer's drag guide goes away. */
interface DismissListener {
    /**
     * GuideOptions calls this when the guide library removes the guide.
     */
    fun onDragGuideDismissed()
}
