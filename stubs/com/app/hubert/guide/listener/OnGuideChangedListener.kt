// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
package com.app.hubert.guide.listener

import com.app.hubert.guide.core.Controller

interface OnGuideChangedListener {
    fun onShowed(controller: Controller)
    fun onRemoved(controller: Controller)
}
