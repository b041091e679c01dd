package app.compress

import android.graphics.BitmapFactory
import id.zelory.compressor.calculateInSampleSize
import id.zelory.compressor.constraint.Constraint
import id.zelory.compressor.decodeSampledBitmapFromFile
import id.zelory.compressor.determineImageRotation
import id.zelory.compressor.overWrite
import java.io.File

class ScaleCompressor : Constraint {

    val maxWidth = 1080
    val maxHeight = 1080

    override fun isSatisfied(imageFile: File): Boolean {
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so this check stays cheap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        return calculateInSampleSize(options, maxWidth, maxHeight) <= 1
    }

    override fun satisfy(imageFile: File): File {
        // Format and quality take their defaults.
        val bitmap = decodeSampledBitmapFromFile(imageFile, maxWidth, maxHeight)
        return overWrite(imageFile, determineImageRotation(imageFile, bitmap))
    }
}
