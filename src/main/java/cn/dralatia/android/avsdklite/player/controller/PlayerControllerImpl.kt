/*
 * Drives a QuVideoView through a player made by the configured factory, with playback state held
 * in a redux-style Store that is shared with the player and every delegate. Store notifications
 * are relayed to registered observers, and a ticker dispatches OnTick once a second while playing.
 * Callers add delegates and then call initialize; the lifecycle callbacks start the ticker on
 * create and tear everything down on destroy.
 */
package cn.dralatia.android.avsdklite.player.controller

import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.dralatia.android.avsdklite.player.QuVideoView
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.core.internalReducer
import cn.dralatia.android.avsdklite.player.core.loggerMiddleware
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate
import cn.dralatia.android.quredux.Store

class PlayerControllerImpl(private val target: QuVideoView, private val config: AbsPlayerController.Config)
    : AbsPlayerController(), LifecycleObserver {

    /**
     * The store starts idle, stamped with the current uptime, and runs each dispatched action
     * through internalReducer with loggerMiddleware.
     */
    private val store = Store(
        IPlayer.State(IPlayer.STATE_IDLE, SystemClock.uptimeMillis()),
        listOf(::internalReducer),
        listOf(::loggerMiddleware)
    )
    private val iPlayer = config.factory.createPlayer(store)
    private val delegates = mutableListOf<BaseDelegate>()

    init {
        // Each notification from this subscription becomes a notifyDataSetChanged call, so
        // observers learn of state changes without subscribing to the store themselves.
        store.subscribe(target) {
            notifyDataSetChanged()
        }
    }

    private val ticker = object : Runnable {
        override fun run() {
            // OnTick goes out only while playing, but the ticker always reschedules itself, so it
            // keeps running until removeCallbacks in onDestroy.
            if (isPlaying()) {
                _dispatch(IPlayer.Action.OnTick)
            }
            // Reschedule at the start of the next whole second
            val uptimeMillis = SystemClock.uptimeMillis()
            // Rounds up to the next whole second. At uptime 12345 the delay is 1000 - 345 = 655,
            // so next is 13000. At exactly 13000, next is 14000 and never the same instant.
            val next = uptimeMillis + (1000 - uptimeMillis % 1000)
            postAtTime(this, next)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.d("AVSDKLite", "onCreate")
        post(ticker)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d("AVSDKLite", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d("AVSDKLite", "onDestroy")
        iPlayer.release()
        delegates.forEach {
            it.onViewDestroyed()
        }
        // Without this, the self-rescheduling ticker would keep posting after destruction.
        removeCallbacks(ticker)
        store.clear()
    }

    override fun <T : BaseDelegate> addDelegate(clazz: Class<T>): AbsPlayerController {
        delegates.add(createDelegate(clazz))
        return this
    }

    override fun initialize() {
        // The view gets its controller first; then the player is initialized, given its data
        // source and asked to prepare asynchronously, in that order.
        target.controller = this
        initPlayer()
        startPrepare()
    }

    override val state: IPlayer.State
        get() = store.state

    /**
     * Returns a new list ordered by BaseDelegate's comparison, while the stored list keeps
     * insertion order.
     */
    override fun getDelegates(): List<BaseDelegate> = delegates.sorted()

    override fun resume() {
        iPlayer.resume()
    }

    override fun pause() {
        iPlayer.pause()
    }

    override fun release() {
        iPlayer.release()
    }

    override fun seekTo(position: Long) {
        iPlayer.seekTo(position)
    }

    override fun setSurface(surface: Surface) {
        iPlayer.setSurface(surface)
    }

    override fun duration(): Long {
        return iPlayer.duration()
    }

    override fun currentPosition(): Long {
        return iPlayer.currentPosition()
    }

    override fun bufferedPercentage(): Int {
        return iPlayer.bufferedPercentage()
    }

    override fun isPlaying(): Boolean {
        return iPlayer.isPlaying()
    }

    private fun initPlayer() {
        iPlayer.initialize()
    }

    private fun startPrepare() {
        iPlayer.setDataSource(config.url, config.headers)
        iPlayer.prepareAsync()
    }

    private fun <T : BaseDelegate> createDelegate(clazz: Class<T>): T {
        // Each delegate class needs a public constructor taking exactly (AbsPlayerController,
        // Store); otherwise getConstructor throws NoSuchMethodException and addDelegate fails.
        val constructor = clazz.getConstructor(AbsPlayerController::class.java, Store::class.java)
        return constructor.newInstance(this, store)
    }

    private fun _dispatch(action: IPlayer.Action) {
        store.dispatch(action)
    }

    class VH(val containerView: View) {

        private val sparseArray = SparseArray<View>()

        /**
         * Found views are cached by id, so later calls skip findViewById. The cast to T is
         * unchecked, so a wrong view type shows up as a ClassCastException at the caller.
         */
        fun <T : View> getView(@IdRes viewId: Int): T {
            var view: View? = sparseArray[viewId]
            if (view == null) {
                view = containerView.findViewById(viewId)
                sparseArray.put(viewId, view)
            }
            return view as T
        }

        fun setText(@IdRes viewId: Int, text: CharSequence) {
            getView<TextView>(viewId).text = text
        }

        fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int) {
            getView<TextView>(viewId).setTextColor(color)
        }

        fun setImageResource(@IdRes viewId: Int, @DrawableRes resId: Int) {
            getView<ImageView>(viewId).setImageResource(resId)
        }

        fun setProgress(@IdRes viewId: Int, progress: Int) {
            getView<SeekBar>(viewId).progress = progress
        }

        fun setSecondaryProgress(@IdRes viewId: Int, progress: Int) {
            getView<SeekBar>(viewId).secondaryProgress = progress
        }

    }
}
