/*
 * Wraps activity_web_view: a top bar with back, title and share texts, a loading ProgressBar, a
 * FrameLayout container for the page, and an error LinearLayout with its text and reload control.
 * bind fills the constructor from ids whose names differ from the fields. That mapping exists only
 * in bind.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.R

/** View binding of activity_web_view (bar, progress, page and error view). */
class ActivityWebViewBinding(
    private val rootView: LinearLayout,
    @JvmField val back: TextView,
    @JvmField val titleText: TextView,
    @JvmField val share: TextView,
    @JvmField val sbLoading: ProgressBar,
    @JvmField val webContainer: FrameLayout,
    @JvmField val errorView: LinearLayout,
    @JvmField val errorText: TextView,
    @JvmField val reload: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityWebViewBinding {
            // The one-argument inflate reaches this with a null parent, so the root's layout_
            // attributes have no parent params to apply to.
            val root = inflater.inflate(R.layout.activity_web_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Field and id names differ here: back reads webBack, titleText webTitle, share webShare
         * and reload errorReload. Keep these pairs in step when renaming either side.
         */
        @JvmStatic
        fun bind(root: View) = ActivityWebViewBinding(
            root as LinearLayout, root.findViewById(R.id.webBack), root.findViewById(R.id.webTitle),
            root.findViewById(R.id.webShare), root.findViewById(R.id.sbLoading), root.findViewById(R.id.webContainer),
            root.findViewById(R.id.errorView), root.findViewById(R.id.errorText), root.findViewById(R.id.errorReload)
        )
    }
}
