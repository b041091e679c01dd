/*
 * Plain duration option; minutes may be null, and new items start unselected.
 */
package model

data class DurationItem(
    val id: Int,
    val label: String,
    val minutes: Int?,
    val unit: String = "分钟",
    val isSelected: Boolean = false
)
