package app.compress

import android.graphics.BitmapFactory
import id.zelory.compressor.c_2
import java.io.File

class ScaleCompressor : ImageCompressor {

    val maxWidth = 1080
    val maxHeight = 1080

    override fun isSatisfied(imageFile: File): Boolean {
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so this check stays cheap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        return c_2.a(options, maxWidth, maxHeight) <= 1
    }

    override fun compress(imageFile: File): File {
        // The flag 12 is 4 | 8, so both format and quality take their defaults, matching the null
        // and 0 passed.
        val bitmap = c_2.c(imageFile, maxWidth, maxHeight)
        // last argument marks which of format and quality fall back to defaults
        return c_2.e(imageFile, c_2.d(imageFile, bitmap), null, 0, 12)
    }
}
