package scene

/** Receives the quick scene picked in the mixer (1 sleep, 2 relax, 3 focus, 4 meditation). */
interface SceneCallback {
    /**
     * scene is one of 1 to 4, in the order listed above.
     */
    fun selectScene(scene: Int)
}
