package common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Download progress (0-100) of each sound book's voices, by scene id; null tells observers it ended. */
object VoiceDownloadProgress {
    /**
     * Concurrent collections let downloads report from any thread. Observers run on the reporting
     * thread and may remove themselves while being notified.
     */
    private val observers = ConcurrentHashMap<Int, CopyOnWriteArrayList<(Int?) -> Unit>>()

    fun addObserver(sceneId: Int, observer: (Int?) -> Unit) {
        observers.getOrPut(sceneId) { CopyOnWriteArrayList() }.add(observer)
    }

    fun removeObserver(sceneId: Int, observer: (Int?) -> Unit) {
        observers[sceneId]?.remove(observer)
    }

    fun update(sceneId: Int, progress: Int) = observers[sceneId]?.forEach { it(progress) }

    /**
     * Sends null but keeps the observers; each one must call removeObserver itself.
     */
    fun clear(sceneId: Int) = observers[sceneId]?.forEach { it(null) }
}
