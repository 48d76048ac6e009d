/*
 * Binds a QuLivePushView to an AbsPusher built by the config's factory, forwards each control call
 * to that pusher, and keeps status in a Store whose changes call notifyDataSetChanged. ON_CREATE
 * starts a per-second ticker that dispatches OnTick while pushing. ON_DESTROY notifies every
 * delegate, stops the ticker and clears the store. initialize binds the view to this controller,
 * then initializes the pusher and starts its preview, in that order.
 */
package cn.dralatia.android.livepusher_sdk.controller

import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import cn.dralatia.android.livepusher_sdk.QuLivePushView
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.IDLE
import cn.dralatia.android.livepusher_sdk.core.internalReducer
import cn.dralatia.android.livepusher_sdk.core.loggerMiddleware
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate
import cn.dralatia.android.livepusher_sdk.renderview.IRenderView
import cn.dralatia.android.quredux.Store

internal class LivePushControllerImpl(
        private val target: QuLivePushView,
        private val config: AbsLivePushController.Config
) : AbsLivePushController() {
    /**
     * Starts IDLE with empty info and the current uptime, and each dispatch passes through
     * loggerMiddleware.
     */
    private val store: Store<AbsPusher.State> = Store(
            AbsPusher.State(IDLE, SystemClock.uptimeMillis(), info = ""),
            listOf(::internalReducer),
            listOf(::loggerMiddleware)
    )

    private val ticker = object : Runnable {
        override fun run() {
            // The ticker reschedules itself even when not pushing, so it runs from onCreate until
            // onDestroy removes it.
            if (isPushing()) dispatch(AbsPusher.Action.OnTick)
            // Re-schedule on the next whole-second boundary.
            val now = SystemClock.uptimeMillis()
            // Rounds up to the next multiple of 1000: now 12345 gives 12345 + 655 = 13000, and an
            // exact 13000 gives 14000, so it never reposts for the same instant.
            val next = now + (1000 - now % 1000)
            postAtTime(this, next)
        }
    }

    private val delegateArray = ArrayList<AbsDelegate>()

    /**
     * Runs during construction and passes this partly built controller. delegateArray already
     * exists here, but the init subscription does not yet. checkNotNull throws
     * IllegalStateException if the config has no factory.
     */
    private val pusher: AbsPusher = checkNotNull(config.factory).createPusher(this)

    init {
        store.subscribe(target) {
            notifyDataSetChanged()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.d("livepusher-sdk", "onCreate")
        post(ticker)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d("livepusher-sdk", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d("livepusher-sdk", "onDestroy")
        // Delegates hear of destruction before the ticker and store are torn down.
        delegateArray.forEach {
            it.onViewDestroyed()
        }
        removeCallbacks(ticker)
        store.clear()
    }

    override fun <T : AbsDelegate> add(delegateClazz: Class<T>): AbsLivePushController = apply {
        // There is no duplicate check, so adding the same class twice yields two instances.
        delegateArray.add(createDelegate(delegateClazz))
    }

    override fun <T : AbsDelegate> add(creator: (AbsLivePushController) -> T): AbsLivePushController {
        delegateArray.add(creator(this))
        return this
    }

    override fun initialize(renderView: IRenderView?) {
        target.setController(this)
        pusher.initialize()
        pusher.startCameraPreview(renderView)
    }

    override fun startPusher() {
        pusher.startPusher()
    }

    override fun stopPusher() {
        pusher.stopPusher()
    }

    override fun stopCameraPreview() {
        pusher.stopCameraPreview()
    }

    override fun startScreenCapture() {
        pusher.startScreenCapture()
    }

    override fun stopScreenCapture() {
        pusher.stopScreenCapture()
    }

    override fun switchCamera() {
        pusher.switchCamera()
    }

    override fun triggerFlashlight() {
        pusher.triggerFlashlight()
    }

    override fun isPushing(): Boolean = pusher.isPushing()

    override fun isFlashlightOpen(): Boolean = pusher.isFlashLightOpen()

    override fun duration(): Long = pusher.duration()

    override fun useFrontCamera(): Boolean = config.useFrontCamera

    override fun getRtmpUrl(): String = config.url

    /**
     * Returns a snapshot, so later adds leave the caller's list unchanged.
     */
    override fun getDelegates(): List<AbsDelegate> = delegateArray.toList()

    override fun getState(): AbsPusher.State = store.state

    override fun dispatch(action: AbsPusher.Action) {
        store.dispatch(action)
    }

    private fun <T : AbsDelegate> createDelegate(delegateClazz: Class<T>): AbsDelegate {
        // Needs a public constructor taking exactly AbsLivePushController, otherwise
        // getConstructor throws NoSuchMethodException.
        val constructor = delegateClazz.getConstructor(AbsLivePushController::class.java)
        return constructor.newInstance(this)
    }

}
