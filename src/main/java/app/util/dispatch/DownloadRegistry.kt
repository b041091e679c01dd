package app.util.dispatch

/** Keys (file names) of the sounds being downloaded by the mixer's grids. */
object DownloadRegistry {
    /**
     * Single calls are synchronized, but iterating still needs synchronized(activeDownloads).
     * Duplicate keys are ignored.
     */
    val activeDownloads: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
}
