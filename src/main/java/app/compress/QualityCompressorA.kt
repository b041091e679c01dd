package app.compress

import android.graphics.BitmapFactory
import id.zelory.compressor.c_2
import java.io.File

class QualityCompressorA : ImageCompressor {

    /**
     * Per-instance state, so one instance allows a single pass.
     */
    var compressed = false
    val quality = 80

    /**
     * This turns true only after one compress call has returned. If that call throws, the flag
     * stays false.
     */
    override fun isSatisfied(imageFile: File): Boolean = compressed

    override fun compress(imageFile: File): File {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        // last argument marks which of format and quality fall back to defaults
        val result = c_2.e(imageFile, c_2.d(imageFile, bitmap), null, quality, 4)
        // Set after the result exists, so a failed call can be retried.
        compressed = true
        return result
    }
}
