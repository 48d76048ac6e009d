/*
 * Hosts the main screen, pairing ViewModel with ViewDelegate through BaseActivity. A new intent
 * delivered to the running activity is passed to the view model so it can change the shown page.
 */
package cn.dralatia.filoink.main

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

internal class MainActivity : BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> =
        ViewDelegate(activity)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        of(this, ViewModel::class.java).onNewIntent(intent)
    }

}
