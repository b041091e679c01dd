// Stand-in for the drake Net library's ProgressListener (com.drake.net.interfaces, not served):
// called on the network thread whenever a download's percentage changes.
package com.drake.net.interfaces

import com.drake.net.component.Progress

abstract class ProgressListener {
    abstract fun onProgress(p: Progress)
}
