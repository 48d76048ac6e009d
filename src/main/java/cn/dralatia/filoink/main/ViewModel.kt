/*
 * Holds the main screen's page index, which starts at 0. The index changes on tab taps and from
 * the "pageNum" value parsed from a new intent.
 */
package cn.dralatia.filoink.main

import android.app.Application
import android.content.Intent

import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.filoink.R

internal class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

    fun onTabSelect(itemId: Int) {
        setState {
            // A menu id outside the three tabs throws rather than keeping the current page; for
            // example, navi_profile gives index 2.
            copy(pageIndex = when (itemId) {
                R.id.navi_home_page -> 0
                R.id.navi_evidences -> 1
                R.id.navi_profile -> 2
                else -> throw IllegalStateException("unknown itemId: $itemId")
            })
        }
    }

    // 重用旧的MainActivity
    fun onNewIntent(intent: Intent) {
        setState {
            copy(pageIndex = intent.parse("pageNum"))
        }
    }
}
