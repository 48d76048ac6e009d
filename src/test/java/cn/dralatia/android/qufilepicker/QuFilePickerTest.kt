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

    @Test
    fun thePickedDocumentIsAnsweredAsItsFile() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val storage = "com.android.externalstorage.documents"
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = storage } })

        val file = activity.filePicker(mimeType = listOf("application/pdf")).goForResult().test()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val document = DocumentsContract.buildDocumentUri(storage, "primary:Download/contract.pdf")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(document))

        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals(listOf(Uri.fromFile(File(Environment.getExternalStorageDirectory(), "Download/contract.pdf"))), file.values())
    }
}
