// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
package com.app.hubert.guide.listener

import android.view.View
import com.app.hubert.guide.core.Controller

fun interface OnLayoutInflatedListener {
    fun onLayoutInflated(view: View, controller: Controller)
}
