package cn.dralatia.filoink.evis_module

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.content.EvidenceContentActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import cn.dralatia.filoink.evis_module.file.EvidenceFileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EvidenceCreationTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    private fun Activity.type(form: Int, text: String) = findViewById<View>(form).findViewById<EditText>(R.id.et_content).setText(text)

    /** Taps the app bar's 提交 and answers the screen that opens. */
    private fun Activity.send(): Intent {
        findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()
        return next()
    }

    @Test
    fun aTextAndAFileEvidenceAreRecordedCompletedAndListedInTheirTabs() {
        backend.certify()
        val text = launch<EvidenceContentActivity>()
        text.type(R.id.evidence_name, "会议纪要")
        text.type(R.id.evidence_content, "三点开会")
        val done = text.send()
        assertEquals(EvisCompleteActivity::class.java.name to CategoryType.Content, done.component!!.className to done.getSerializableExtra("category_type"))

        val complete = launch<EvisCompleteActivity>(done)
        assertEquals("存证提交成功", complete.window.decorView.text(R.id.tv_hint1))
        complete.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(complete.isFinishing)

        val storage = "com.android.externalstorage.documents"
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = storage } })
        File(Environment.getExternalStorageDirectory(), "Download/合同.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4 合同")
        val file = launch<EvidenceFileActivity>()
        file.type(R.id.evidence_name, "合同")
        file.findViewById<View>(R.id.file_selector).performClick()
        shadowOf(file).receiveResult(file.next(), Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri(storage, "primary:Download/合同.pdf")))
        assertEquals(CategoryType.File, file.send().getSerializableExtra("category_type"))

        val evidences = host(EvidenceListFragment())
        until { evidences.page(6).title(0) == "会议纪要" && evidences.page(5).title(0) == "合同" }
    }
}
