/*
 * Colors a clickable stretch of text and runs a supplied callback when it is tapped; both type
 * branches behave alike, so any type value gives the same color and action.
 */
package app.login.handlers

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可点击链接的样式定义
 */
class ClickableLinkSpan(
    private val action: () -> Any?,
    private val color: Int,
    private val type: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                action.invoke()
            }

            else -> {
                action.invoke()
            }
        }
    }

    /**
     * super runs first so the default link color and underline it sets are then overwritten.
     */
    override fun updateDrawState(ds: TextPaint) {
        when (type) {
            0 -> {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false  // 去掉下划线
            }

            else -> {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false  // 去掉下划线
            }
        }
    }
}
