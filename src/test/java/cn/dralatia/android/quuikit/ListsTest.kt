/*
 * Exercises list widgets inside an activity: SweetAdapter on a RecyclerView with two item types,
 * the LoadMore footer, pull to refresh on a SwipeRefreshLayout, and QuStatusLayout switching
 * between statuses. Each test puts its view on screen with show, then idles the main looper so
 * layout passes and posted updates finish before children are read. rows() reduces each child of
 * the list to a title, a footer text, or a spacer height.
 */
package cn.dralatia.android.quuikit

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dralatia.android.quuikit.loadmore.ILoadMore
import cn.dralatia.android.quuikit.loadmore.LoadMore
import cn.dralatia.android.quuikit.refreshlayout.bind
import cn.dralatia.android.quuikit.statuslayout.QuStatusLayout
import cn.dralatia.android.quuikit.statuslayout.bind
import cn.dralatia.android.quuikit.statuslayout.buildin.Empty
import cn.dralatia.android.quuikit.statuslayout.buildin.Error
import cn.dralatia.android.quuikit.statuslayout.buildin.Loading
import cn.dralatia.android.quuikit.statuslayout.update
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.android.quuikit.sweetadapter.update
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Sets the view as the content and idles the looper, so the view is laid out when the method
     * returns.
     */
    private fun <V : View> show(view: V): V = view.also { activity.setContentView(it); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private data class Row(val title: String) : ItemVO

    private class RowDelegate : BaseDelegate() {
        /**
         * The delegate claims only Row positions, which leaves the built-in Space.State items to
         * the built-in Space delegate.
         */
        override fun isForViewType(items: List<ItemVO>, position: Int) = items[position] is Row
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
            TextView(parent.context).apply { id = R.id.tv_title }
        /**
         * The first lambda casts the item to Row, and the second writes its title into the row's
         * view.
         */
        override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
            holder.bind({ items[position] as Row }) { setText(R.id.tv_title, it.title) }
    }

    private fun list(): Pair<RecyclerView, SweetAdapter> {
        // Without an item animator, removed rows leave the RecyclerView at once instead of staying
        // on as animating children that rows() would count.
        val recyclerView = RecyclerView(activity).apply { itemAnimator = null }
        // bind starts a builder on the RecyclerView, add registers the delegate, and initialize
        // returns the adapter.
        return recyclerView to recyclerView.bind().add(RowDelegate()).initialize()
    }

    /**
     * Reads the title of a row, or else the content text of the load-more footer, or else falls
     * back to "space <height>" for a spacer.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.map {
        (it.findViewById<TextView?>(R.id.tv_title) ?: it.findViewById<TextView?>(R.id.tv_content))?.text?.toString()
            ?: "space ${it.height}"
    }

    @Test
    fun listShowsRowsOfTwoTypesAndUpdatesToANewList() {
        val (recyclerView) = list()
        show(recyclerView).update(listOf(Row("a"), Space.State(8), Row("b")))
        idle()
        // The spacer is expected to be 8 dp high, that is 8 times the display density, truncated
        // to whole pixels.
        val space = (8 * activity.resources.displayMetrics.density).toInt()
        assertEquals(listOf("a", "space $space", "b"), recyclerView.rows())
        // The list is replaced: "a" and the spacer go, "b" stays and "c" is added.
        recyclerView.update(listOf(Row("b"), Row("c")))
        idle()
        assertEquals(listOf("b", "c"), recyclerView.rows())
    }

    @Test
    fun reachingTheEndAsksForMoreAndTheFooterShowsEachState() {
        val (recyclerView, adapter) = list()
        var asked = 0
        // The callback counts how many times more items are asked for.
        val loadMore = LoadMore.Builder(show(recyclerView)).loadMore { asked++ }.build()
        adapter.update(listOf(Row("a"), Row("b")))
        idle()
        fun footer() = recyclerView.findViewById<TextView>(R.id.tv_content)
        assertEquals(listOf("a", "b"), recyclerView.rows().take(2))
        // With only two rows the end of the list is already visible after the first layout, so one
        // request has already been made and the footer shows its idle text.
        assertEquals("上拉加载更多" to 1, footer().text to asked)

        loadMore.setState(ILoadMore.State.LOADING())
        idle()
        // In the LOADING state the footer's progress view is expected to be visible.
        assertEquals("加载中..." to View.VISIBLE, footer().text to recyclerView.findViewById<View>(R.id.loading).visibility)
        loadMore.setState(ILoadMore.State.FAILED())
        idle()
        assertEquals("加载失败，点击重试", footer().text)
        // Tapping the footer root in the FAILED state retries, which raises the count to 2.
        recyclerView.findViewById<View>(R.id.root).performClick()
        assertEquals(2, asked)
        // SUCCEED(false) is expected to show the footer's end text and stop further requests, so
        // adding "c" leaves the count at 2.
        loadMore.setState(ILoadMore.State.SUCCEED(false))
        adapter.update(listOf(Row("a"), Row("b"), Row("c")))
        idle()
        assertEquals(listOf("a", "b", "c", "没有更多了"), recyclerView.rows())
        assertEquals(2, asked)
    }

    @Test
    fun pullToRefreshCallsBack() {
        var refreshed = false
        // SwipeRefreshLayout needs a child to act as its scroll target.
        val layout = show(SwipeRefreshLayout(activity).apply { addView(View(activity)) })
        layout.bind(true).onRefreshListener { refreshed = true }.initialize()
        val time = SystemClock.uptimeMillis()
        // The events are down (0), two moves (2) and up (1), at y values 10, 40, 400 and 400. That
        // is a 390 px pull, which the test takes as long enough to trigger a refresh on release.
        for ((action, y) in listOf(0 to 10, 2 to 40, 2 to 400, 1 to 400)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, y.toFloat(), 0))
        }
        // Robolectric draws no frames, so the spinner's settle animation is ended by hand.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(layout.getChildAt(1))
        assertEquals(true, refreshed)
    }

    @Test
    fun statusLayoutSwitchesStatusesAndRetryCallsBack() {
        var retried = false
        val layout = show(QuStatusLayout(activity).apply { addView(View(activity)) })
        // Three statuses are registered, and the Error status's lambda is the retry callback.
        layout.bind().add(Loading()).add(Empty()).add(Error { retried = true }).initialize()
        // A layout with a single child is showing only its content view. Otherwise the status
        // view's text and the visibility of its loading and retry views are read.
        fun shown() = if (layout.childCount == 1) "content" else
            layout.findViewById<TextView>(R.id.tv_content).text.toString() +
                " " + layout.findViewById<View>(R.id.loading).visibility +
                " " + layout.findViewById<View>(R.id.tv_retry).visibility

        // Empty.State with show = false is expected to bring the content back rather than an empty
        // view.
        val statuses = listOf(Loading.State(), Empty.State("空"), Empty.State(show = false), Error.State())
        assertEquals(
            listOf("加载中... ${View.VISIBLE} ${View.GONE}", "空 ${View.GONE} ${View.GONE}", "content",
                "网络异常 ${View.GONE} ${View.VISIBLE}"),
            statuses.map { layout.update(it); shown() })
        // Tapping retry on the Error status runs the lambda given to Error.
        layout.findViewById<View>(R.id.tv_retry).performClick()
        assertEquals(true, retried)
    }
}
