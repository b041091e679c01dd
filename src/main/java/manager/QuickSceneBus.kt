package manager

import androidx.lifecycle.MutableLiveData
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType

/** Quick-scene card clicks for the Aurora tab; a null value means no click is waiting. */
object QuickSceneBus {
    val sceneClicks = MutableLiveData<SceneType?>()

    fun post(sceneType: SceneType) {
        // setValue must run on the main thread, so post must be called from there.
        sceneClicks.value = sceneType
    }

    /** Drops a click that was already handled, so a new observer does not replay it. */
    fun clearSceneClick() {
        sceneClicks.value = null
    }
}
