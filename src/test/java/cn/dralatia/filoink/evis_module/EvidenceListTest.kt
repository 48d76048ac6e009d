/*
 * Exercises the tabbed evidence list: a failed load and its retry, paging, a refresh by event, an
 * empty tab, and a notarisation that fails without a network. The top-level extensions find a
 * tab's page fragment by the tag f plus its index, the tag ViewPager2's FragmentStateAdapter gives
 * its fragments. They then read that page's list, row count, titles and status text, and the other
 * tests in this package use them too.
 */
package cn.dralatia.filoink.evis_module

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.category.EvidenceListRefreshEvent
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The page of tab i of the evidence list, and what it shows. */
fun EvidenceListFragment.page(i: Int): View = childFragmentManager.findFragmentByTag("f$i")!!.requireView()

val View.list: RecyclerView get() = findViewById(R.id.rcv_list)

/** The rows, without the load-more footer. */
val View.rows: Int get() = list.adapter!!.itemCount - 1

/**
 * Null while the row is not bound, e.g. scrolled out of view, which lets until wait for a row to
 * appear.
 */
fun View.title(row: Int) = list.findViewHolderForAdapterPosition(row)?.itemView?.text(R.id.tv_title)

/**
 * Null when the page has no container view, which the tests read as the list showing rows rather
 * than a message.
 */
val View.status: String? get() = findViewById<View>(R.id.container)?.text(R.id.tv_content)

@RunWith(RobolectricTestRunner::class)
class EvidenceListTest {
    private val backend = Backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun aTabFailsRetriesLoadsMoreAtTheEndRefreshesAndAnEmptyTabSaysSo() {
        backend.certify()
        // Eleven records, one more than the 10 rows the first load shows, so the second page holds
        // exactly one.
        repeat(11) { backend.addText("文本$it") }
        // After OnLogout the first load is expected to fail with 网络异常; backend.login() before the
        // retry lets it succeed.
        SpfDelight.INSTANCE.dispatch(OnLogout)
        val evidences = host(EvidenceListFragment())
        // The posted category selects the Content tab, index 6, as the currentItem assertion
        // checks.
        LiveEventBus.get<Any>("category_type").post(CategoryType.Content)
        until { evidences.page(6).status == "网络异常" }
        assertEquals(6, evidences.requireView().findViewById<ViewPager2>(R.id.pager2).currentItem)

        backend.login()
        val content = evidences.page(6)
        content.findViewById<View>(R.id.tv_retry).performClick()
        until { content.rows == 10 && content.status == null }
        // The newest record, 文本10, is at the top.
        assertEquals("文本10", content.title(0))
        // Scrolling to position 10, the load-more footer, fetches the next page: 10 rows plus 1
        // makes 11.
        content.list.scrollToPosition(10)
        until { content.rows == 11 }

        backend.addText("最新")
        // After the refresh event the list reloads from its first page, so it holds 10 rows again
        // with 最新 on top.
        LiveEventBus.get<Any>("refresh_evidence_list").post(EvidenceListRefreshEvent(CategoryType.Content))
        content.list.scrollToPosition(0)
        until { content.title(0) == "最新" }
        assertEquals(10, content.rows)

        val video = evidences.page(1)
        video.findViewById<View>(R.id.tv_retry).performClick()
        // Tab 1 has no records, so after a retry it shows the empty message.
        until { video.status == "您还没有证据" }
    }

    @Test
    fun aNotarisationThatFailsLeavesTheRecordOpenToNotarise() {
        backend.certify()
        backend.addText("合同")
        val tabs = host(EvidenceListFragment())
        until { tabs.page(6).title(0) == "合同" }
        // Opens the first row's overflow menu and returns its rows, leaving the dialog open.
        fun menu() = tabs.page(6).list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_overflow)
            .performClick().let { shown().findViewById<ViewGroup>(R.id.rcv_list).children.toList() }
        backend.stop() // the network goes away
        menu().single { it.text(R.id.tv_title) == "申请公证" }.performClick()
        shown().findViewById<View>(R.id.btn_positive).performClick()
        // The failed request is expected to end in a toast.
        until { ShadowToast.shownToastCount() > 0 }
        // 申请公证 is still offered, so the failure did not mark the record.
        assertTrue(menu().any { it.text(R.id.tv_title) == "申请公证" })
    }
}
