/*
 * Serializable type with no properties, so an instance holds no values.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
class ResetPasswordResponseData
