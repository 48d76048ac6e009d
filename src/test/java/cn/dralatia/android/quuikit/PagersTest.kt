/*
 * Tests layout and paging widgets. QuFlexLayout wraps tiles into rows, QuTabLayout selects a tab
 * when it is tapped, a ViewPager2 page-change listener drives QuIndicator's marker alpha, and
 * QuPage shows one fragment at a time. Tile implements the flex, tab and page item interfaces, so
 * one data class feeds each adapter. text builds a 50 px tall TextView with the title id, and
 * texts reads back the text of every child.
 */
package cn.dralatia.android.quuikit

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.android.quuikit.flex.FlexLayoutAdapter
import cn.dralatia.android.quuikit.flex.QuFlexLayout
import cn.dralatia.android.quuikit.flex.bind
import cn.dralatia.android.quuikit.flex.update
import cn.dralatia.android.quuikit.indicator.QuIndicator
import cn.dralatia.android.quuikit.indicator.buildin.Triangle
import cn.dralatia.android.quuikit.indicator.onEnter
import cn.dralatia.android.quuikit.indicator.onLeave
import cn.dralatia.android.quuikit.indicator.setCurrentIndex
import cn.dralatia.android.quuikit.page.QuPage
import cn.dralatia.android.quuikit.tablayout.QuTabLayout
import cn.dralatia.android.quuikit.tablayout.TabLayoutAdapter
import cn.dralatia.android.quuikit.tablayout.TabVO
import cn.dralatia.android.quuikit.viewpager2.ViewPager2Holder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import cn.dralatia.android.quuikit.flex.BaseDelegate as FlexDelegate
import cn.dralatia.android.quuikit.flex.ItemVO as FlexItem
import cn.dralatia.android.quuikit.tablayout.BaseDelegate as TabDelegate
import cn.dralatia.android.quuikit.viewpager2.BaseDelegate as PageDelegate
import cn.dralatia.android.quuikit.viewpager2.ItemVO as PageItem
import cn.dralatia.android.quuikit.indicator.bind as bindIndicator
import cn.dralatia.android.quuikit.indicator.update as updateIndicator
import cn.dralatia.android.quuikit.page.bind as bindPage
import cn.dralatia.android.quuikit.tablayout.bind as bindTabs
import cn.dralatia.android.quuikit.viewpager2.bind as bindPager
import cn.dralatia.android.quuikit.viewpager2.update as updatePager

@RunWith(RobolectricTestRunner::class)
class PagersTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun <V : View> show(view: V): V = view.also { activity.setContentView(it); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private data class Tile(val title: String) : FlexItem, TabVO, PageItem

    /**
     * The width is used as given, so MATCH_PARENT passes through as a layout parameter. The height
     * is always 50 px, which sets the row step in the flex test.
     */
    private fun text(parent: ViewGroup, width: Int) =
        TextView(parent.context).apply { id = R.id.tv_title; layoutParams = ViewGroup.LayoutParams(width, 50) }

    private fun ViewGroup.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun flexLayoutWrapsItsTilesIntoRows() {
        val flex = show(QuFlexLayout(activity))
        // The layout is bound with no items first and filled later through update.
        flex.bind(emptyList()).addDelegate(object : FlexDelegate() {
            override fun isForViewType(item: FlexItem) = item is Tile
            override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: FlexItem) =
                text(parent, 120)
            override fun onBindHolder(holder: FlexLayoutAdapter.VH, data: FlexItem) =
                holder.bind({ data as Tile }) { setText(R.id.tv_title, it.title) }
        }).initialize()
        flex.update(listOf("a", "b", "c", "d").map { Tile(it) })
        idle()
        // Children stay in list order. With 120 px tiles, a third tile would end at 360 px, past
        // 320, so "c" starts the second row at top 50.
        assertEquals(listOf("a", "b", "c", "d"), flex.texts())
        // 320 px wide: two 120 px tiles a row.
        assertEquals(listOf(0 to 0, 120 to 0, 0 to 50, 120 to 50),
            (0 until 4).map { flex.getChildAt(it).let { v -> v.left to v.top } })
    }

    @Test
    fun tappingATabSelectsItAndReportsItsIndex() {
        val tabs = show(QuTabLayout(activity))
        val selected = mutableListOf<Int>()
        // The tab layout is bound with three tiles from the start, so its tab views exist right
        // after initialize.
        tabs.bindTabs(listOf("a", "b", "c").map { Tile(it) })
            .addDelegate(object : TabDelegate() {
                override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: TabVO) = text(parent, 80)
                override fun onBindHolder(holder: TabLayoutAdapter.VH, data: TabVO) =
                    holder.bind({ data as Tile }, { tile: Tile -> setText(R.id.tv_title, tile.title) })
            })
            .addOnTabSelectedListener { _onTabSelected { selected += it } }
            .initialize()
        // The tab views are expected to sit inside the tab layout's first child.
        val row = tabs.getChildAt(0) as ViewGroup
        assertEquals(listOf("a", "b", "c"), row.texts())
        row.getChildAt(2).performClick()
        assertEquals(listOf(2), selected)
        assertEquals(2, tabs.currentItem)
        // Only the tapped tab is marked selected.
        assertEquals(listOf(false, false, true), (0 until 3).map { row.getChildAt(it).isSelected })
    }

    @Test
    fun swipingThePagerMovesTheIndicatorMarker() {
        val pager = ViewPager2(activity)
        val indicator = QuIndicator(activity)
        // The pager fills the frame and the indicator is drawn on top of it.
        show(FrameLayout(activity).apply { addView(pager, MATCH_PARENT, MATCH_PARENT); addView(indicator) })
        val calls = mutableListOf<String>()
        pager.bindPager()
            .setOnPageChangeListener {
                // Each leave callback is recorded and then forwarded to the indicator, so the
                // recorded values and the marker alphas can be checked against each other.
                onLeave { i, f, slide -> calls += "leave $i $f $slide"; indicator.onLeave(i, f, slide) }
                onEnter { i, f, slide -> calls += "enter $i $f $slide"; indicator.onEnter(i, f, slide) }
            }
            .add(object : PageDelegate() {
                // A single delegate takes every item.
                override fun isForViewType(items: List<PageItem>, position: Int) = true
                override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup) = text(parent, MATCH_PARENT)
                    .apply { layoutParams.height = MATCH_PARENT }
                override fun onBindHolder(
                    items: List<PageItem>, holder: ViewPager2Holder,
                    position: Int, payloads: List<Any>
                ) = holder.bind({ items[position] as Tile }) { setText(R.id.tv_title, it.title) }
            })
            .initialize()
        indicator.bindIndicator().add(Triangle()).initialize()
        pager.updatePager(listOf("a", "b", "c").map { Tile(it) })
        // Gives the indicator three markers that all use the same drawable.
        indicator.updateIndicator(List(3) { Triangle.State(R.mipmap.ic_triangle) })
        indicator.setCurrentIndex(0)
        idle()
        fun markers() = (0 until indicator.childCount).map { indicator.getChildAt(it).alpha }
        // After setCurrentIndex(0), marker 0 is fully opaque and the others are transparent.
        assertEquals(listOf(1f, 0f, 0f), markers())

        pager.beginFakeDrag()
        // Dragging left by a quarter of the width leaves page 0 and enters page 1, both with
        // fraction 0.25. The leaving marker then has alpha 1 − 0.25 = 0.75 and the entering marker
        // has 0.25.
        pager.fakeDragBy(-pager.width / 4f)
        assertEquals(listOf("leave 0 0.25 true", "enter 1 0.25 true"), calls)
        assertEquals(listOf(0.75f, 0.25f, 0f), markers())
        calls.clear()
        // Dragging back by an eighth leaves the pager 0.125 of a page past page 0. It now reports
        // leaving page 1 and entering page 0, each with 1 − 0.125 = 0.875.
        pager.fakeDragBy(pager.width / 8f)
        assertEquals(listOf("leave 1 0.875 true", "enter 0 0.875 true"), calls)
    }

    @Test
    fun pageShowsOneFragmentAtATime() {
        // Fragments can only be placed into a container view that has an id.
        val page = show(QuPage(activity).apply { id = R.id.container })
        val fragments = listOf(Fragment(), Fragment(), Fragment())
        page.bindPage(fragments, activity.supportFragmentManager).initialize()
        // After initialize, the first fragment is shown and the other two are hidden.
        assertEquals(listOf(false, true, true), fragments.map { it.isHidden })
        page.setCurrent(2)
        // setCurrent(2) hides the fragment that was shown and shows the third one.
        assertEquals(listOf(true, true, false), fragments.map { it.isHidden })
    }
}
