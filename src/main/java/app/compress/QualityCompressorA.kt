package app.compress

import android.graphics.BitmapFactory
import id.zelory.compressor.constraint.Constraint
import id.zelory.compressor.determineImageRotation
import id.zelory.compressor.overWrite
import java.io.File

class QualityCompressorA : Constraint {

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

    override fun satisfy(imageFile: File): File {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val result = overWrite(imageFile, determineImageRotation(imageFile, bitmap), quality = quality)
        // Set after the result exists, so a failed call can be retried.
        compressed = true
        return result
    }
}
