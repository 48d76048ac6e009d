/*
 * Records a text evidence and a file evidence through their forms and follows where each
 * submission leads. The text form's submit must start EvisCompleteActivity with
 * CategoryType.Content. That screen's link is handed to a live MainActivity, whose pager must
 * settle on page 6 with the new title on top. The file form gets a document picked from a storage
 * provider that the test registers with the package manager. Both records are finally read back
 * from a freshly hosted EvidenceListFragment, on pages 6 and 5.
 */
package cn.dralatia.filoink.evis_module

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.provider.DocumentsContract
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.content.EvidenceContentActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import cn.dralatia.filoink.evis_module.file.EvidenceFileActivity
import cn.dralatia.filoink.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EvidenceCreationTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    /**
     * Each form field is a compound view, so the text goes into the et_content EditText inside the
     * view whose id is form, e.g. R.id.evidence_name.
     */
    private fun Activity.type(form: Int, text: String) = findViewById<View>(form).findViewById<EditText>(R.id.et_content).setText(text)

    /** Taps the app bar's 提交 and answers the screen that opens. */
    private fun Activity.send(): Intent {
        findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()
        return next()
    }

    @Test
    fun aTextAndAFileEvidenceAreRecordedCompletedAndListedInTheirTabs() {
        backend.certify()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val text = launch<EvidenceContentActivity>()
        text.type(R.id.evidence_name, "会议纪要")
        text.type(R.id.evidence_content, "三点开会")
        val done = text.send()
        // Comparing pairs checks the target class and the category in one assertion, so a failure
        // shows both.
        assertEquals(EvisCompleteActivity::class.java.name to CategoryType.Content, done.component!!.className to done.getSerializableExtra("category_type"))

        val complete = launch<EvisCompleteActivity>(done)
        assertEquals("存证提交成功", complete.window.decorView.text(R.id.tv_hint1))
        // 「证据列表」 opens main's evidence tab on the text evidence's page
        val link = complete.findViewById<TextView>(R.id.tv_hint2)
        (link.text as Spanned).getSpans(0, link.length(), ClickableSpan::class.java).single().onClick(link)
        // The link's intent is not launched; it is delivered to the existing MainActivity as a new
        // intent.
        main.newIntent(complete.next())
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and that view's
        // layout manager tells which page is fully in view.
        val pages = main.get().findViewById<ViewPager2>(R.id.pager2).getChildAt(0) as RecyclerView
        until { (pages.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 6 && pages.findViewHolderForAdapterPosition(6)!!.itemView.title(0) == "会议纪要" }
        complete.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(complete.isFinishing)

        val storage = "com.android.externalstorage.documents"
        // Registers a documents provider under the external storage authority, so
        // DocumentsContract.PROVIDER_INTERFACE resolves to it as on a device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = storage } })
        // The picked document is backed by a real file at the path that the document id
        // primary:Download/合同.pdf names.
        File(Environment.getExternalStorageDirectory(), "Download/合同.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4 合同")
        val file = launch<EvidenceFileActivity>()
        file.type(R.id.evidence_name, "合同")
        file.findViewById<View>(R.id.file_selector).performClick()
        // Answers the picker that file_selector started with the document URI, as the system
        // picker would return it.
        shadowOf(file).receiveResult(file.next(), Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri(storage, "primary:Download/合同.pdf")))
        assertEquals(CategoryType.File, file.send().getSerializableExtra("category_type"))

        // A new list fragment loads from the server, so both records must come from there and not
        // from the earlier screens.
        val evidences = host(EvidenceListFragment())
        until { evidences.page(6).title(0) == "会议纪要" && evidences.page(5).title(0) == "合同" }
    }
}
