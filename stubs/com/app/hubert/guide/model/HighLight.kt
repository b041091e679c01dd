// Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): only the members the app calls.
package com.app.hubert.guide.model

import android.view.View

class HighLight(val view: View, val shape: Shape, val round: Int, val padding: Int) {
    enum class Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }
}
