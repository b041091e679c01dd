/*
 * Holds one question and answer pair, serialized under the short keys q and a.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QuestionAndAnswer(
    @SerialName("q")
    val question: String? = null,
    @SerialName("a")
    val answer: String? = null
)
