/*
 * Checks the evidence detail screen against what the server reports, the notarisation flow started
 * from that screen, and the detail of a web evidence uploaded through the API. Each test seeds
 * data through Backend, hosts an EvidenceListFragment to see the record listed, then builds
 * EvidenceDetailActivity with an id and a CategoryType extra. Dialogs are reached through shown(),
 * which reads Robolectric's record of the latest dialog. The w360dp-h1600dp qualifiers give a tall
 * screen, so more list rows are laid out as children.
 */
package cn.dralatia.filoink.evis_module

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import cn.dralatia.filoink.baselib.dto.EvidenceRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.FileApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import cn.dralatia.filoink.evis_module.notarize.NotarizeCompleteActivity
import cn.dralatia.filoink.media_module.largeImage.WebScreenshotPreviewActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The dialog shown last, once it shows. */
fun shown(): Dialog {
    // The latest dialog may be null or not yet showing right after a tap, so the condition checks
    // both before it is returned.
    until { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class EvidenceDetailTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    /** The row menu of the first record in the list page. */
    private fun View.menu(): List<String?> {
        // Here list is the RecyclerView of the receiver page. The menu dialog is dismissed as soon
        // as its titles are read, so the next call finds a new dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_overflow).performClick()
        return shown().run { dismiss(); findViewById<ViewGroup>(R.id.rcv_list).children.map { it.text(R.id.tv_title) }.toList() }
    }

    @Test
    fun theDetailShowsTheServersFieldsAndNotarisingMarksTheRecordAndOpensItsPage() {
        backend.certify()
        backend.addText("会议纪要")
        val evidences = backend.api<EvidenceApi>()
        // The server's own record is fetched so that the screen's fields can be compared with its
        // txHash, belongsTo and evidenceHash.
        val id = evidences.evidence(1, 10, 1).handle().blockingGet().elements.single().id
        val record = evidences.detail(id).handle().blockingGet()
        val tabs = host(EvidenceListFragment())
        until { tabs.page(6).title(0) == "会议纪要" }
        val list = tabs.page(6)
        // Before notarising, the row menu offers 申请公证.
        assertEquals(listOf("查看详情", "查看确认函", "申请公证"), list.menu())

        val screen = Robolectric.buildActivity(EvidenceDetailActivity::class.java,
            Intent().putExtra("id", id).putExtra("category_type", CategoryType.Content)).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.rcv_list)
        // Maps each row's title to its content and skips rows without tv_content; if two rows had
        // the same title, associate would keep the last.
        fun shows() = rows.children.filter { it.text(R.id.tv_content) != null }.associate { it.text(R.id.tv_title) to it.text(R.id.tv_content) }
        // The txHash row is filled only after the server answers, so it marks that the rows are
        // loaded.
        until { shows()["交易Hash"] == record.txHash }
        // filterKeys narrows the check to these six titles, so other rows can change without
        // breaking it.
        assertEquals(mapOf("存证号" to id, "存证来源" to "手机客户端", "确认函" to "点击查看", "所属区块链" to record.belongsTo,
            "存证Hash" to record.evidenceHash, "出证申请编号" to "---"), shows().filterKeys { it in listOf("存证号", "存证来源", "确认函", "所属区块链", "存证Hash", "出证申请编号") })

        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // The positive button of the confirmation dialog starts the request; the server's
        // notarizeStatus for the record is asserted true further down.
        shown().findViewById<View>(R.id.btn_positive).performClick()
        val page = screen.next()
        assertEquals(NotarizeCompleteActivity::class.java.name, page.component!!.className)
        // The confirm button turning disabled is awaited before the server is read back.
        until { !screen.findViewById<View>(R.id.btn_confirm).isEnabled }
        assertTrue(evidences.evidence(1, 10, 1).handle().blockingGet().elements.single().notarizeStatus)
        // The list row changes only after its data reloads, so the menu is reopened each time
        // until 申请公证 is gone.
        until { "申请公证" !in list.menu() }
        assertEquals("提交成功", Robolectric.buildActivity(NotarizeCompleteActivity::class.java, page).setup().get().window.decorView.text(R.id.tv_hint1))
    }

    @Test
    fun aWebEvidenceHandedInAsTheWebClientDoesIsListedAndItsTypeRowShowsTheScreenshot() {
        backend.certify()
        // A 10x80 PNG built with AWT; its height, 80, is what the preview's bitmap must show.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(10, 80, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Uploads the screenshot as a multipart part named files, and the returned value is passed
        // on as the evidence's file.
        val shot = backend.api<FileApi>().file(MultipartBody.Part.createFormData("files", "page.png",
            RequestBody.create(MediaType.parse("image/png"), png))).handle().blockingGet()
        // Creates the evidence with the uploaded file, the page URL and type 2; it is then
        // expected on tab 4 of the list.
        backend.api<EvidenceApi>().evidence(EvidenceRequest("新闻网页", shot, "https://example.com/news", 2, "", "", "")).handle().blockingGet()
        val tabs = host(EvidenceListFragment())
        until { tabs.page(4).title(0) == "新闻网页" }

        // The id is read straight from the server's db, which holds only this record.
        val id = backend.server.db.recs.single().id
        val screen = Robolectric.buildActivity(EvidenceDetailActivity::class.java,
            Intent().putExtra("id", id).putExtra("category_type", CategoryType.Web)).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.rcv_list)
        until { rows.children.any { it.text(R.id.tv_content) == "https://example.com/news" } }
        // Tapping the first row, the type row, is expected to start WebScreenshotPreviewActivity.
        rows.getChildAt(0).performClick()
        val preview = Robolectric.buildActivity(WebScreenshotPreviewActivity::class.java, screen.next()).setup().get()
        until { (preview.findViewById<ImageView>(R.id.photo_view).drawable as? BitmapDrawable)?.bitmap?.height == 80 }
    }
}
