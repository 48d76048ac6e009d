/*
 * Tests how the file picker answers a chosen document under Robolectric. pick starts the picker
 * for PDFs, checks that it opened ACTION_OPEN_DOCUMENT and returns the given URI as the result. A
 * document on the primary storage volume comes back as a file URI under the external storage
 * directory. A document on another volume, or a content URI whose provider has no file path, ends
 * the stream with an error and no value.
 */
package cn.dralatia.android.qufilepicker

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract

import androidx.fragment.app.FragmentActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuFilePickerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val storage = "com.android.externalstorage.documents"

    /** Picks document in the system's picker, with the storage documents provider installed. */
    private fun pick(document: Uri) = activity.filePicker(mimeType = listOf("application/pdf")).goForResult().test().also {
        // Lets the package manager report a documents provider with the storage authority for the
        // PROVIDER_INTERFACE intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = storage } })
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(document))
    }

    @Test
    fun thePickedDocumentIsAnsweredAsItsFile() {
        val file = pick(DocumentsContract.buildDocumentUri(storage, "primary:Download/contract.pdf"))

        assertEquals(listOf(Uri.fromFile(File(Environment.getExternalStorageDirectory(), "Download/contract.pdf"))), file.values())
    }

    @Test
    fun aDocumentWithoutAFilePathEndsTheStreamWithTheError() {
        val card = pick(DocumentsContract.buildDocumentUri(storage, "1234-5678:Download/contract.pdf"))
        // a provider that answers no file path (no _data column) for its content
        val shared = pick(Uri.parse("content://cn.dralatia.filoink.fileprovider/camera/contract.pdf"))

        // The other volume fails with IllegalStateException, and the path-less content URI with
        // IllegalArgumentException.
        card.assertNoValues().assertError(IllegalStateException::class.java)
        shared.assertNoValues().assertError(IllegalArgumentException::class.java)
    }
}
