/*
 * Lets Kotlin code handle Activity lifecycle events by storing one lambda per event and calling it
 * when the platform invokes the matching Application.ActivityLifecycleCallbacks method. Each
 * setter overload records a handler, and each override reads the field and invokes the handler if
 * one is present, so unset events are ignored. Handlers set after registration only see later
 * events, which is why ApplicationExtensions runs its init lambda before registering the adapter.
 */
package cn.dralatia.android.quscreenadapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * An Adapter to use Application.ActivityLifecycleCallbacks as
 * Kotlin functions.
 */
class ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {

    /**
     * Each handler field starts null and holds at most one lambda; calling the setter again
     * replaces the previous handler instead of adding a second one.
     */
    private var onActivityCreated: ((activity: Activity?, savedInstanceState: Bundle?) -> Unit)? = null
    /**
     * The paused, resumed, started, destroyed and stopped handlers take a Bundle parameter, but it
     * is always null because their platform callbacks carry no state.
     */
    private var onActivityPaused: ((activity: Activity?, outState: Bundle?) -> Unit)? = null
    private var onActivityResumed: ((activity: Activity?, outState: Bundle?) -> Unit)? = null
    private var onActivityStarted: ((activity: Activity?, outState: Bundle?) -> Unit)? = null
    private var onActivityDestroyed: ((activity: Activity?, outState: Bundle?) -> Unit)? = null
    private var onActivitySaveInstanceState: ((activity: Activity?, outState: Bundle?) -> Unit)? = null
    private var onActivityStopped: ((activity: Activity?, outState: Bundle?) -> Unit)? = null

    fun onActivityCreated(onActivityCreated: (activity: Activity?, savedInstanceState: Bundle?) -> Unit) {
        this.onActivityCreated = onActivityCreated
    }

    /**
     * Forwards the real savedInstanceState, which the platform passes as null on a fresh start and
     * non-null when the activity is recreated.
     */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        onActivityCreated?.invoke(activity, savedInstanceState)
    }

    fun onActivityPaused(onActivityPaused: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivityPaused = onActivityPaused
    }

    override fun onActivityPaused(activity: Activity?) {
        onActivityPaused?.invoke(activity, null)
    }

    fun onActivityResumed(onActivityResumed: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivityResumed = onActivityResumed
    }

    override fun onActivityResumed(activity: Activity?) {
        onActivityResumed?.invoke(activity, null)
    }

    fun onActivityStarted(onActivityStarted: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivityStarted = onActivityStarted
    }

    override fun onActivityStarted(activity: Activity?) {
        onActivityStarted?.invoke(activity, null)
    }

    fun onActivityDestroyed(onActivityDestroyed: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivityDestroyed = onActivityDestroyed
    }

    override fun onActivityDestroyed(activity: Activity?) {
        onActivityDestroyed?.invoke(activity, null)
    }

    fun onActivitySaveInstanceState(onActivitySaveInstanceState: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivitySaveInstanceState = onActivitySaveInstanceState
    }

    /**
     * Besides creation, this is the only event that forwards a real Bundle, so anything the
     * handler writes into outState ends up in the activity's saved state.
     */
    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        onActivitySaveInstanceState?.invoke(activity, outState)
    }

    fun onActivityStopped(onActivityStopped: (activity: Activity?, outState: Bundle?) -> Unit) {
        this.onActivityStopped = onActivityStopped
    }

    override fun onActivityStopped(activity: Activity?) {
        onActivityStopped?.invoke(activity, null)
    }

}
