/*
 * Forwards only activity creation and destruction events from the Application lifecycle callbacks
 * to lambdas set through _onActivityCreated and _onActivityDestroyed. The other callbacks do
 * nothing.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

  /**
   * Each slot holds one handler: setting it again replaces the previous one, and events that
   * arrive while it is null are dropped.
   */
  private var onActivityCreated: ((Activity, Bundle?) -> Unit)? = null
  private var onActivityDestroyed: ((Activity) -> Unit)? = null

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    onActivityCreated?.invoke(activity, savedInstanceState)
  }

  override fun onActivityStarted(activity: Activity) {
    
  }

  override fun onActivityResumed(activity: Activity) {
    
  }

  override fun onActivityPaused(activity: Activity) {
    
  }

  override fun onActivityStopped(activity: Activity) {
    
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    
  }

  override fun onActivityDestroyed(activity: Activity) {
    onActivityDestroyed?.invoke(activity)
  }

  fun _onActivityCreated(onActivityCreated: (Activity, Bundle?) -> Unit) {
    this.onActivityCreated = onActivityCreated
  }

  fun _onActivityDestroyed(onActivityDestroyed: (Activity) -> Unit) {
    this.onActivityDestroyed = onActivityDestroyed
  }
}
