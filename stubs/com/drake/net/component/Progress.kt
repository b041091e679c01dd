// Stand-in for the drake Net library's Progress (com.drake.net.component, not served): bytes done
// and total of a download.
package com.drake.net.component

class Progress(
    var currentByteCount: Long = 0,
    var totalByteCount: Long = -1,
    var finish: Boolean = false
) {
    /** Percent 0..100; 0 while the total is unknown. */
    fun progress(): Int =
        if (totalByteCount <= 0) (if (finish) 100 else 0) else (currentByteCount * 100 / totalByteCount).toInt()
}
