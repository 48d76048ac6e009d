/*
 * Connects the login screen to the base activity by returning the view-model class and the view
 * delegate that the base class then uses to build and drive the screen.
 */
package cn.dralatia.filoink.account_module.login

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class LoginActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    override fun viewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }
}
