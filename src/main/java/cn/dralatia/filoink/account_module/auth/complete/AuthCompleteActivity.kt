package cn.dralatia.filoink.account_module.auth.complete

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity

/**
 * The auth information was submitted and is being checked.
 */
class AuthCompleteActivity : BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass() = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity) = ViewDelegate(activity)
}
