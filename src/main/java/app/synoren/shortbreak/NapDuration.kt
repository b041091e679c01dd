/*
 * Describes one nap length choice, where isCustom marks the user-set entry.
 */
package app.synoren.shortbreak

data class NapDuration(
    val minutes: Int?,
    val title: String,
    val description: String,
    val isCustom: Boolean
)
