/*
 * Builds the main screen: a paged container of home, evidence and profile fragments above a bottom
 * navigation bar. A tab tap goes to ViewModel.onTabSelect, which sets pageIndex. The observer then
 * moves the pager and selects the bar item from that state, so both views follow the one index.
 */
package cn.dralatia.filoink.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.quuikit.page.QuPage
import cn.dralatia.android.quuikit.page.bind
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.evis_module.evis.EvidenceListFragment
import cn.dralatia.filoink.evis_module.homepage.HomePageFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

internal class ViewDelegate(
    private val activity: FragmentActivity,
) : BaseDelegate<ViewDelegate.State, ViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.activity_main, parent, false)

    override fun onViewCreated() {
        val quPage: QuPage = getView(R.id.qu_page)
        val fragmentList = listOf(
            HomePageFragment(),
            EvidenceListFragment(),
            ProfileFragment()
        )
        // The list order fixes page indices 0, 1 and 2, which must match the mapping in
        // State.selectedItemId and ViewModel.onTabSelect.
        quPage.bind(fragmentList, activity.supportFragmentManager).initialize()

        val bottomNavigationView: BottomNavigationView = getView(R.id.bottom_navi)
        bottomNavigationView.setOnNavigationItemSelectedListener {
            onTabSelected(it.itemId)
            // Returning true lets the bar show the tapped item as selected.
            true
        }

    }

    override fun registerObserver() {
        of(activity, ViewModel::class.java).subscribe(activity, { state ->
            val quPage: QuPage = getView(R.id.qu_page)
            // Each state update moves the pager first and then selects the matching bar item.
            quPage.setCurrent(state.pageIndex)

            val bottomNavigationView: BottomNavigationView = getView(R.id.bottom_navi)
            // selectedItemId is derived from pageIndex, so an index outside 0 to 2 throws here.
            bottomNavigationView.selectedItemId = state.selectedItemId

        })
    }

    private fun onTabSelected(itemId: Int) =
        of(activity, ViewModel::class.java).onTabSelect(itemId = itemId)

    data class State(
        val pageIndex: Int = 0 // 0 homePage, 1 evidence, 2 profile
    ): IState {
        // Maps pageIndex back to a bar menu id, the inverse of ViewModel.onTabSelect; for example,
        // pageIndex 1 gives navi_evidences.
        val selectedItemId: Int
            get() = when (pageIndex) {
                0 -> R.id.navi_home_page
                1 -> R.id.navi_evidences
                2 -> R.id.navi_profile
                else -> throw IllegalStateException("unknown pageNum: $pageIndex")
            }
    }

}
