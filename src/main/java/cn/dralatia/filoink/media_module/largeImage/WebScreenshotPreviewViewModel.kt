/*
 * Streams a remote file into a caller-given file while publishing progress fractions and a final
 * success or failure into state, and separately copies an image-loader file into the public
 * Pictures directory. download chains fileApi.stream into saveToLocal; save chains getFile into
 * saveToSDCard.
 */
package cn.dralatia.filoink.media_module.largeImage

import android.content.Context
import android.os.Environment

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.http.service.FileApi

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import java.io.File
import java.io.FileOutputStream

class WebScreenshotPreviewViewModel : BaseViewModel<WebScreenshotPreviewState>(WebScreenshotPreviewState()) {
    private val fileApi = QuClient.INSTANCE.provideApi(FileApi::class.java)

    /**
     * Each fraction from saveToLocal becomes downloadProgress, and the stream's end sets SUCCEED;
     * any error from the request or the write sets FAILED. The doOn callbacks are placed after
     * io2main, so they run with its scheduling.
     */
    fun download(rawUrl: String, outputFile: File) {
        fileApi.stream(rawUrl)
            .flatMap { saveToLocal(it, outputFile) }
            .io2main()
            .doOnError {
                setState { copy(downloadState = ProgressBar.State.FAILED) }
            }.doOnNext {
                setState { copy(downloadProgress = it) }
            }.doOnComplete {
                setState { copy(downloadState = ProgressBar.State.SUCCEED) }
            }.execute({ }) { this }
    }

    /**
     * Unlike download, this chain makes no state change on success or failure.
     */
    fun save(context: Context, rawUrl: String) {
        QuImageLoader.Builder(context)
            .create()
            .getFile(rawUrl)
            .flatMap { saveToSDCard(it) }
            .io2main()
            .execute({ }) { this }
    }

    private fun saveToLocal(responseBody: ResponseBody, file: File): Observable<Float> {
        // Buffer and byte count are created once per call and shared by every subscription
        val bufferSize = 2 * 1024
        val buffer = ByteArray(bufferSize)
        var total = 0
        return Observable.create { emitter ->
            try {
                // Both streams are closed by use before the catch reaches onError, even when a
                // read or write throws.
                responseBody.byteStream().use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        while (true) {
                            val read = inputStream.read(buffer)
                            // A read of zero or -1 ends the loop and completes the stream.
                            if (read > 0) {
                                outputStream.write(buffer, 0, read)
                                total += read
                                // For a body of 8192 bytes, the first 2048-byte chunk emits 0.25.
                                // The length is read again on every chunk.
                                emitter.onNext(calProgress(total, responseBody.contentLength()))
                            } else {
                                emitter.onComplete()
                                break
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Failures to open the output file arrive here too.
                emitter.onError(e)
            }
        }
    }

    private fun saveToSDCard(file: File): Single<Unit> {
        return Single.create { emitter ->
            try {
                // The copy keeps the source file's name, so a picture with the same name is
                // replaced.
                val target = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    file.name
                )
                // Without overwrite, copyTo would throw FileAlreadyExistsException for an existing
                // target.
                file.copyTo(target, overwrite = true)
                emitter.onSuccess(Unit)
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Fraction of bytes received, e.g. 2048 of 8192 gives 0.25; an unknown length (-1) gives 0.
     */
    private fun calProgress(currentLength: Int, contentLength: Long) =
        if (contentLength > 0) currentLength.toFloat() / contentLength.toFloat() else 0f
}
