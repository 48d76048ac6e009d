/*
 * Headless retained fragment that opens the gallery picker or the camera and delivers one Uri on
 * an Rx stream. The two start methods store the mediaType and swap in a fresh subject, then return
 * it so that subscribing launches the matching intent. Both launches use request code 1, so
 * onActivityResult tells them apart only by the stored mediaType. A gallery result is parsed from
 * the returned data. A camera result reports the temp file that was handed to the camera.
 * Cancelling emits nothing and leaves the stream open.
 */
package cn.dralatia.android.quimagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.File

class ProxyFragment : Fragment(), Proxy {

    /**
     * Stays null until a start method runs; while it is null, neither result branch matches.
     */
    private var mediaType: MediaType? = null
    /**
     * Set by createOutputUri before the camera launches, and read back when the camera returns.
     */
    private var outputFile: File? = null
    private var subject: Subject<Uri> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            when {
                mediaType is MediaType.Gallery && resultData != null -> {
                    // A picture whose path can't be read ends the stream with that error.
                    val uri = try {
                        resultData.data.parse(context)
                    } catch (e: Exception) {
                        subject.onError(e)
                        return
                    }
                    subject.onNext(uri)
                    subject.onComplete()
                }
                // The camera's returned data is ignored; the photo is expected in the file passed
                // as EXTRA_OUTPUT.
                mediaType is MediaType.Camera || mediaType is MediaType.FrontCamera -> {
                    subject.onNext(Uri.fromFile(outputFile!!))
                    subject.onComplete()
                }
            }
        }
    }

    override fun startCameraForResult(mediaType: MediaType) = PublishSubject.create<Uri>()
        .let {
            this.mediaType = mediaType
            subject = it
            // Each subscription launches the camera again, and each launch creates a new temp
            // file.
            it.doOnSubscribe { performOpenCamera() }
        }

    override fun startGalleryForResult(
        mediaType: MediaType,
        mimeType: List<String>
    ) = PublishSubject.create<Uri>()
        .let {
            this.mediaType = mediaType
            subject = it
            it.doOnSubscribe { performOpenGallery(mimeType) }
        }

    private fun performOpenGallery(mimeType: List<String>) {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.toTypedArray())
        startActivityForResult(intent, 1)
    }

    private fun performOpenCamera() {
        val intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        val uri = createOutputUri()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The extra front-facing flags are added only for FrontCamera.
        if (mediaType == MediaType.FrontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        }
        startActivityForResult(intent, 1)
    }

    private fun createOutputUri() = context!!.let {
        // A new, empty, uniquely named .jpg is created in the app cache on every call and stored
        // for the result handler.
        outputFile = File.createTempFile("from_camera", ".jpg", it.cacheDir)
        getUriFromFile(context, outputFile!!)
    }
}
