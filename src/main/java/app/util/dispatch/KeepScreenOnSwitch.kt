package app.util.dispatch

import androidx.lifecycle.MutableLiveData

/** The keep-screen-on switch of the Aurora and nap screens: a request that their observers apply. */
object KeepScreenOnSwitch {
    /** The requested keep-screen-on state; observers set the window flag and their indicator. */
    @JvmField
    val keepScreenOn = MutableLiveData<Boolean>()

    @JvmStatic
    fun setKeepScreenOn(enabled: Boolean) {
        // setValue must be called on the main thread; LiveData throws if it is called from any
        // other thread.
        keepScreenOn.value = enabled
    }
}
