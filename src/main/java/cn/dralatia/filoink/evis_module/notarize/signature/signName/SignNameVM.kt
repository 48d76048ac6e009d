/*
 * Uploads either a photo file or a drawn signature bitmap for the record given by id. Both methods
 * follow one chain: make a local file under the cache signature directory, upload it with
 * doUploadFile, wrap the FileResponse and id in a NotarizeBrushFaceBody, then post that body to
 * the matching NotarizeApi endpoint. Each chain is subscribed on IO and passed to execute, whose
 * reducer copies the emitted value into the state's request field, so both uploads report through
 * that one field.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.graphics.Bitmap
import android.util.Log
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.baselib.dto.FileResponse
import cn.dralatia.filoink.baselib.dto.notarize.NotarizeBrushFaceBody
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.NotarizeApi
import cn.dralatia.filoink.bitmapUtils.BitmapUtils
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

class SignNameVM(
    state: SignNameState
) : BaseViewModel<SignNameState>(state) {

    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)
    private val fileRepository = FileRepository()
    fun uploadUserPicture(file: File, id: String) {
        Log.d("uploadUserPicture", "file, ${file.path}")

        val compressPath = BaseApp.INSTANCE.cacheDir.path + "/notarize/signature"
        // A millisecond timestamp gives each compressed output its own name, so repeated uploads
        // do not overwrite each other in the shared directory.
        val compressFileName = System.currentTimeMillis().toString()
        val request = Observable.just(file)
            .map {
                BitmapUtils.compressImageFile(
                    it, compressPath, compressFileName, 4 * 1024 * 1024L
                )
            }
            .flatMap {
                doUploadFile(it)
            }
            .map {
                NotarizeBrushFaceBody(it, id)
            }
            .flatMap(notarizeApi::uploadUserFacePic).handle()
        execute(request.subscribeOnIO()) {
            copy(request = it)
        }
    }

    fun uploadSignature(bitmap: Bitmap, id: String) {

        val path = BaseApp.INSTANCE.cacheDir.path + "/notarize/signature"

        Log.d("Signature", path)

        val fileName = System.currentTimeMillis().toString()


        val request = Observable.just(bitmap)
            .map {
                // Write the signature bitmap to a cache file so it can be uploaded
                val dir = File(path)
                // FileOutputStream fails if the parent directory is missing, so the directory is
                // created on first use.
                if (!dir.exists()) dir.mkdirs()
                val signatureFile = File(dir, "$fileName.png")
                // use closes the stream even if compress throws. PNG is lossless, so the quality
                // value 100 has no effect.
                FileOutputStream(signatureFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                signatureFile
            }
            .flatMap {
                doUploadFile(it)
            }
            .map {
                NotarizeBrushFaceBody(it, id)
            }
            .flatMap(notarizeApi::uploadSignature).handle()

        execute(request.subscribeOnIO()) {
            copy(request = it)
        }
    }

    private fun doUploadFile(file: File): Observable<FileResponse> {
        // Passes null as the second upload argument and converts the result to an Observable so it
        // can be chained with flatMap.
        return fileRepository.upload(file, null).toObservable().handle()
    }
}
