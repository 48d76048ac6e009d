/*
 * Hosts the evidence screen: an app bar, a tab strip and a pager that show the same category
 * sequence. pageNum in the view model is the single source of truth. A tab selection, a page swipe
 * and a sticky "category_type" event all write pageNum. The pageNum subscription then moves both
 * the tab strip and the pager to that index, so they stay in step.
 */
package cn.dralatia.filoink.evis_module.evis

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.android.mvvmlite.MVVMBaseFragment
import cn.dralatia.android.mvvmlite.fragmentViewModel
import cn.dralatia.android.quuikit.tablayout.QuTabLayout
import cn.dralatia.android.quuikit.tablayout.bind
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.widget.viewpager2.ViewPager2Configuration
import cn.dralatia.filoink.widget.viewpager2.bind
import com.jeremyliao.liveeventbus.LiveEventBus

class EvidenceListFragment : MVVMBaseFragment() {
    /**
     * Lazy, so the view model is fetched on first use rather than when the fragment is
     * constructed.
     */
    private val viewModel by lazy {
        fragmentViewModel(EvidenceViewModel::class.java)
    }

    override fun provideLayoutId(): Int = R.layout.fragment_evis_list

    override fun initComponents(savedInstanceState: Bundle?) {
        requireView().findViewById<FLAppBar>(R.id.app_bar)
            .setState(IAppbar.State(title = "证据列表"))
        // Tabs and pager both derive from the same category list, so index i names the same
        // category in each.
        requireView().findViewById<QuTabLayout>(R.id.tab_layout)
            .bind(tabs)
            .addDelegate(TabDelegate())
            .addOnTabSelectedListener { _onTabSelected { i -> viewModel.setState { copy(pageNum = i) } } }
            .initialize()

        requireView().findViewById<ViewPager2>(R.id.pager2)
            .bind(ViewPager2Configuration(childFragmentManager, lifecycle, fragCreators, 0, 8))
            .onPageChange { _onPageSelected { i -> viewModel.setState { copy(pageNum = i) } } }
            .initialize()

    }

    override fun observeVM(savedInstanceState: Bundle?) {

        // Fires whenever pageNum changes, whatever wrote it, and aligns both widgets to that
        // index.
        viewModel.selectSubscribe(this, EvidenceState::pageNum) {
            requireView().findViewById<QuTabLayout>(R.id.tab_layout).currentItem = it
            // A pager that isn't shown isn't laid out, and a smooth scroll there stops short: it jumps.
            requireView().findViewById<ViewPager2>(R.id.pager2).run { setCurrentItem(it, isShown) }
        }

        // Sticky, so an event posted before this fragment subscribed is still delivered and the
        // screen opens on that category. For example, CategoryType.Web maps to 4. Any payload that
        // is not one of the seven types makes mapper throw IllegalStateException.
        LiveEventBus.get<Any>("category_type").observeSticky(this) {
            viewModel.setState { copy(pageNum = it.mapper()) }
        }

    }
}
