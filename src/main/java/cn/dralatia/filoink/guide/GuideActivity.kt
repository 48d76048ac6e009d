/*
 * Hosts the guide screen by pairing its ViewModel class with a ViewDelegate that builds and drives
 * the views.
 */
package cn.dralatia.filoink.guide

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class GuideActivity : BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }
}
