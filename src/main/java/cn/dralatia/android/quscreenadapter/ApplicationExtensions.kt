package cn.dralatia.android.quscreenadapter

import android.app.Application

/**
 * Create an ActivityLifecycleCallbacksAdapter and invoke the init lambda which provides
 * the adapter as a receiver in order to initialize the properties in the adapter and
 * register the adapter.
 */
fun Application.registerActivityLifecycleCallbacks(init: ActivityLifecycleCallbacksAdapter.() -> Unit) {
    val activityLifecycleCallbacksAdapter = ActivityLifecycleCallbacksAdapter()
    activityLifecycleCallbacksAdapter.init()
    // Registered only after init has run, so every handler set in the lambda is in place before
    // any callback arrives.
    registerActivityLifecycleCallbacks(activityLifecycleCallbacksAdapter)
}
