/*
 * Base for a UI piece tied to one live-push controller: subclasses give a priority, build a view
 * and bind a holder to a pusher state, while the holder-creation and teardown hooks default to
 * doing nothing.
 */
package cn.dralatia.android.livepusher_sdk.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.PusherHolder

abstract class AbsDelegate(val controller: AbsLivePushController) {
    /**
     * Renamed on the JVM, where the controller property already has a getController getter.
     */
    @JvmName("controllerOf")
    fun getController() = controller
    abstract fun getPriority(): Int
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View
    open fun onCreateHolder(holder: PusherHolder) {}
    abstract fun onBindHolder(holder: PusherHolder, state: AbsPusher.State)
    open fun onViewDestroyed() {}
}
