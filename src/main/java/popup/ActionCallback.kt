package popup

/** Closes the popup it was handed to. */
interface ActionCallback {
    fun dismiss()
}
