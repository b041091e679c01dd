package app.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import id.zelory.compressor.compressFormat
import id.zelory.compressor.constraint.Constraint
import id.zelory.compressor.determineImageRotation
import id.zelory.compressor.overWrite
import java.io.File

class FormatCompressor(val format: Bitmap.CompressFormat) : Constraint {
    /**
     * The file is satisfied only when its format already matches the target format.
     */
    override fun isSatisfied(imageFile: File): Boolean = format == imageFile.compressFormat()

    override fun satisfy(imageFile: File): File {
        // The full bitmap is decoded here, not just its bounds.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        return overWrite(imageFile, determineImageRotation(imageFile, bitmap), format)
    }
}
