/*
 * Shows the completion screen and leaves onBackPressed empty so the system back key does nothing;
 * building views and reacting to state are handed to ViewDelegate and ViewModel.
 */
package cn.dralatia.filoink.evis_module.complete

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class EvisCompleteActivity: BaseActivity<ViewDelegate.State, ViewModel>() {
    // 点击back返回键重写
    override fun onBackPressed() {
    }

    override fun viewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }
}
