/*
 * Holds the splash state and runs a runtime permission request with rationale and denial handlers.
 * Once the permissions are granted, a single timer tick is run through execute and its result is
 * written into the request field that the delegate observes. On denial, the first callback
 * finishes an activity and the second repeats the whole request.
 */
package cn.dralatia.filoink.splash

import android.app.Application

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.RuntimeRationale

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(
    application,
    ViewDelegate.State(Async.Uninitialized)
) {

    fun requestPermission(activity: FragmentActivity, permissions: List<String>) {
        activity.permission()
            .runtime()
            .permission(permissions)
            .rationale(RuntimeRationale())
            .denied(RuntimeDenied({
                QuActivityManager.INSTANCE.finishActivity()
            }, {
                // Recursion uses the same arguments, so nothing in this code limits how many times
                // the user is asked again.
                requestPermission(activity, permissions)
            }))
            .granted {
                delay()
            }
            .start()
    }


    private fun delay() {
        // interval emits its first value, 0, after 300 ms, and take(1) stops it there. execute
        // gets the value unchanged plus State::copy to place the resulting Async into request.
        execute(
            Observable.interval(300L, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOnMain(), { it }, ViewDelegate.State::copy
        )
    }
}
