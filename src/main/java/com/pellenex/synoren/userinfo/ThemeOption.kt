/*
 * Immutable holder for one theme choice; only videoBackground may be null.
 */
package com.pellenex.synoren.userinfo

import androidx.annotation.DrawableRes

data class ThemeOption(
    val id: String,
    val name: String,
    val videoUrl: String,
    @DrawableRes val previewColorRes: Int,
    val brief: String,
    val videoBackground: String?,

    )
