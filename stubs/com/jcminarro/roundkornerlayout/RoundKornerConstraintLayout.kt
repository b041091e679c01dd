// Stand-in for RoundKornerLayouts' RoundKornerConstraintLayout (com.jcminarro.roundkornerlayout, not
// served): the real view clips its content to rounded corners; this one is a plain ConstraintLayout.
package com.jcminarro.roundkornerlayout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class RoundKornerConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
