/*
 * Collects a route key, extras, flags and per-request interceptors, then has Router turn them into
 * an Intent. It starts that Intent from a Context, from a Fragment or, for a result, through
 * ResultFragment. When an interceptor answers with a null Intent, nothing starts.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.io.Serializable

class RouteBuilder internal constructor(private val path: String) {

    private val extras = Bundle()
    private var flags = 0
    private val interceptors = ArrayList<RouteInterceptor>()

    fun with(key: String, value: Serializable) = apply { extras.putSerializable(key, value) }

    /**
     * Flags accumulate by OR: addFlags(0x10) then addFlags(0x04) leaves 0x14.
     */
    fun addFlags(flags: Int) = apply { this.flags = this.flags or flags }

    /**
     * Runs for this request only, after the global interceptors.
     */
    fun addInterceptor(interceptor: RouteInterceptor) = apply { interceptors.add(interceptor) }

    fun go(context: Context) {
        val intent = intent(context) ?: return
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun go(fragment: Fragment) {
        intent(fragment.requireContext())?.let(fragment::startActivity)
    }

    /**
     * Starts the screen on subscribe; emits its result Intent when it answers RESULT_OK, then
     * completes.
     */
    fun goForResult(activity: FragmentActivity): Observable<Intent> = Observable.defer {
        // Deferred, so routing and the fragment lookup happen on each subscription, not when
        // goForResult is called.
        intent(activity)?.let { ResultFragment.of(activity).start(it) } ?: Observable.empty()
    }

    private fun intent(context: Context) =
        Router.instance.route(RouteRequest(path, extras, flags, context), interceptors).intent
}
