/*
 * Hooks the splash screen into the base activity by naming its view model class and its delegate,
 * which together run the permission request and move on to login.
 */
package cn.dralatia.filoink.splash

import android.Manifest

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

/**
 * The delegate passes these to the view model once the view is created. A denial leads either to
 * finishing an activity or to asking again.
 */
val PERMISSIONS = listOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_FINE_LOCATION)

class SplashActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java
    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> =
        ViewDelegate(activity)
}
