/*
 * Inflates the splash layout and drives navigation from view-model state. Once the view exists, it
 * starts the permission request. It also subscribes to the async request field, so that a
 * successful result opens the "login" route and then closes an activity through the activity
 * manager.
 */
package cn.dralatia.filoink.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.R

class ViewDelegate(
    private val activity: FragmentActivity
) : BaseDelegate<ViewDelegate.State, ViewModel>() {


    /**
     * request starts as Async.Uninitialized in the view model. It is only filled by the delayed
     * timer that runs after the permissions are granted.
     */
    data class State(val request: Async<Long>) : IState

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.activity_splash, parent, false)


    override fun onViewCreated() {
        // activity.of resolves the view model from the activity, so the delegate and the
        // permission flow share one instance.
        activity.of<ViewModel>().requestPermission(activity, PERMISSIONS)
    }

    override fun registerObserver() {
        activity.of<ViewModel>()
            .asyncSubscribe(activity, State::request, onSuccess = { this.toLogin() })
    }

    /**
     * Navigation is started before the manager is asked to finish an activity, so the next screen
     * is launched before teardown.
     */
    private fun toLogin() {
        Router.getInstance().build("login").go(activity)
        QuActivityManager.INSTANCE.finishActivity()
    }
}
