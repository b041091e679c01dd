// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
package com.app.hubert.guide.core

import android.app.Activity
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

class Builder(val activity: Activity) {
    var label: String = ""
    var alwaysShow: Boolean = false
    var showCounts: Int = 1
    var onGuideChangedListener: OnGuideChangedListener? = null
    val guidePages = ArrayList<GuidePage>()

    fun setLabel(label: String): Builder = apply { this.label = label }

    fun alwaysShow(b: Boolean): Builder = apply { alwaysShow = b }

    fun setShowCounts(count: Int): Builder = apply { showCounts = count }

    fun addGuidePage(page: GuidePage): Builder = apply { guidePages.add(page) }

    fun setOnGuideChangedListener(listener: OnGuideChangedListener?): Builder = apply { onGuideChangedListener = listener }

    /**
     * An empty label is accepted here, while NewbieGuide's own build() throws
     * IllegalArgumentException when no label is set.
     */
    fun build(): Controller = Controller(this)

    fun show(): Controller = build().also { it.show() }
}
