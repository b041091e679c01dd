package app.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import id.zelory.compressor.c_2
import java.io.File

class FormatCompressor(val format: Bitmap.CompressFormat) : ImageCompressor {
    /**
     * The file is satisfied only when its format already matches the target format.
     */
    override fun isSatisfied(imageFile: File): Boolean = format == c_2.b(imageFile)

    override fun compress(imageFile: File): File {
        // The full bitmap is decoded here, not just its bounds.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        // last argument marks which of format and quality fall back to defaults
        return c_2.e(imageFile, c_2.d(imageFile, bitmap), format, 0, 8)
    }
}
