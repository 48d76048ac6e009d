/*
 * Checks both sources of imagePicker. The camera is asked with ACTION_IMAGE_CAPTURE and an
 * EXTRA_OUTPUT content URI under the app's file provider, and answers the file it wrote in the
 * cache directory. The gallery is asked with ACTION_PICK and answers the URI in its result.
 */
package cn.dralatia.android.quimagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import androidx.fragment.app.FragmentActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuImagePickerTest {

    @Test
    fun theCameraAnswersTheFileItWroteAndTheGalleryThePickedImage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val shadow = shadowOf(activity)

        val photo = activity.imagePicker(listOf("image/jpeg")).goForResult(MediaType.Camera).test()
        val camera = shadow.nextStartedActivityForResult.intent
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera result carries no data, so the answer can only come from the output file the
        // picker set up.
        shadow.receiveResult(camera, Activity.RESULT_OK, null)

        val picked = Uri.fromFile(File(activity.filesDir, "picked.jpg"))
        val image = activity.imagePicker(listOf("image/jpeg")).goForResult(MediaType.Gallery).test()
        val gallery = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))

        val file = File(photo.values().single().path!!)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The provider URI ends in the answered file's name, tying the two to the same cache file.
        assertEquals("content://cn.dralatia.filoink.fileprovider/camera/${file.name}", output.toString())
        assertEquals(activity.cacheDir, file.parentFile)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        assertEquals(listOf(picked), image.values())
    }
}
