package cn.dralatia.android.quuikit.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Loads images into a view. An http(s) url is fetched once into the disk cache (cacheDir/qu_image,
 * one file per url) and read from there afterwards; any other url is a local path.
 */
class QuImageLoader private constructor(context: Context, private val target: ImageView?) {

    private val cacheDir = File(context.cacheDir, "qu_image")

    /**
     * Bytes in the disk cache.
     */
    val diskCacheSize: Long
        get() = cacheDir.listFiles()?.sumOf { it.length() } ?: 0L

    /**
     * Empties the disk cache and emits its size afterwards.
     */
    fun clearDiskCacheSize(): Single<Long> = Single.fromCallable {
        cacheDir.deleteRecursively()
        diskCacheSize
    }

    /**
     * The image as a file, fetched when it is not cached; runs where it is subscribed.
     */
    fun getFile(url: String): Single<File> = Single.fromCallable {
        if (!url.startsWith("http")) return@fromCallable File(url.removePrefix("file://"))
        val file = File(cacheDir, md5(url))
        if (!file.exists()) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()} $url")
                cacheDir.mkdirs()
                val part = File(cacheDir, "${file.name}.part")
                part.outputStream().use { body.byteStream().copyTo(it) }
                part.renameTo(file)
            }
        }
        file
    }

    /**
     * Decodes the image off the main thread and sets it on the target; on failure the target
     * keeps what it shows.
     */
    fun load(url: String) {
        val view = target ?: return
        getFile(url)
            .map { BitmapFactory.decodeFile(it.path) ?: throw IOException("not an image: $url") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.setImageBitmap(it) }, {})
    }

    private fun md5(text: String): String =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16)

    class Builder(private val context: Context) {
        private var target: ImageView? = null

        fun setTarget(view: ImageView) = apply { target = view }

        fun create() = QuImageLoader(context, target)
    }

    private companion object {
        val client = OkHttpClient()
    }
}
