package cn.dralatia.filoink.bitmapUtils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.io.File

object BitmapUtils {

    /**
     * Writes the picture to dirPath/fileName as a JPEG of at most maxBytes: the quality falls in
     * steps of 10 down to 10, then the picture is halved until it fits.
     */
    fun compressImageFile(file: File, dirPath: String, fileName: String, maxBytes: Long): File {
        var bitmap = BitmapFactory.decodeFile(file.path)
        var quality = 100
        val out = ByteArrayOutputStream()
        while (true) {
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= maxBytes || bitmap.width == 1 && bitmap.height == 1) break
            if (quality > 10) {
                quality -= 10
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / 2), maxOf(1, bitmap.height / 2), true)
            }
        }
        return File(dirPath, fileName).apply {
            parentFile?.mkdirs()
            writeBytes(out.toByteArray())
        }
    }
}
