// Stand-in for BlurView 3.x's BlurTarget (eightbitlab.com.blurview, not served): the container whose
// content a BlurView would blur; here a plain FrameLayout.
package eightbitlab.com.blurview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class BlurTarget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
