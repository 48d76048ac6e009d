package cn.dralatia.filoink.splash

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

/**
 * Splash screen: ViewDelegate inflates the layout and observes state, while ViewModel requests
 * permissions and runs the delay.
 */
class SplashActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java
    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> =
        ViewDelegate(activity)
}
