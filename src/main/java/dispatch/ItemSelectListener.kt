package dispatch

/** Told which entry of a choice list was picked (by position). */
fun interface ItemSelectListener {
    /**
     * index is the position in the list as shown, not an id.
     */
    fun onItemSelected(index: Int)
}
