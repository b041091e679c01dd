package model

/** One row of the Sleep search list. */
data class WhiteNoiseItem(
    val id: String,
    val title: String,
    val tags: List<String>,
    val playCount: String,
    val file: String,
)
