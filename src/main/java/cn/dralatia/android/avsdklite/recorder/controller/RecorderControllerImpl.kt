/*
 * Implements the controller with a redux Store of recorder State, a recorder the configured
 * factory builds around that store, and a list of delegates created by reflection. Store changes
 * are forwarded to DataSetObservers. A self-rescheduling ticker dispatches OnTick once per second
 * while recording. ON_CREATE starts the ticker, and ON_DESTROY releases the recorder, notifies
 * delegates, stops the ticker and clears the store. initialize, restart and record each re-run
 * initialize, setDataSource and prepare on the recorder, and record then starts it. VH caches view
 * lookups by id so it can set text, images and progress.
 */
package cn.dralatia.android.avsdklite.recorder.controller

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import cn.dralatia.android.avsdklite.recorder.QuRecordView
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.core.IRecorder.State
import cn.dralatia.android.avsdklite.recorder.core.internalReducer
import cn.dralatia.android.avsdklite.recorder.core.loggerMiddleware
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate
import cn.dralatia.android.quredux.Store

class RecorderControllerImpl(
        private val target: QuRecordView,
        override val config: AbsRecorderController.Config
): AbsRecorderController() {

    /**
     * The initial state is idle, stamped with the uptime at construction. The store is built with
     * internalReducer and loggerMiddleware.
     */
    private val store: Store<State> = Store(
            State(IRecorder.STATE_IDLE, SystemClock.uptimeMillis()),
            listOf(::internalReducer),
            listOf(::loggerMiddleware))

    /**
     * The factory is handed the store itself, so the recorder and the controller share one State.
     */
    private val iRecorder: IRecorder = config.factory.createRecorder(store)

    private val delegateList: MutableList<BaseDelegate> = mutableListOf()

    // Fires on every whole second of uptime and dispatches a tick while recording
    private val ticker: Runnable = object : Runnable {
        override fun run() {
            if (isRecording()) {
                _dispatch(IRecorder.Action.OnTick)
            }
            val uptimeMillis = SystemClock.uptimeMillis()
            // This rounds up to the next whole second, for example uptime 12345 gives 12345 + 655
            // = 13000. An exact 13000 gives 14000, so the delay is never zero.
            val next: Long = uptimeMillis + (1000 - uptimeMillis % 1000)
            // The ticker reschedules even while not recording, so it keeps running until onDestroy
            // removes it.
            postAtTime(this, next)
        }
    }

    init {
        // Every store update notifies the DataSetObservers registered on this controller.
        store.subscribe(target) {
            notifyDataSetChanged()
        }
    }

    // ---------------- LifecycleObserver ---------------- start
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.d("AVSDKLite", "onCreate")
        // The first run happens as soon as the handler gets to it; later runs align to whole
        // seconds.
        post(ticker)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d("AVSDKLite", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d("AVSDKLite", "onDestroy")
        iRecorder.release()
        delegateList.forEach {
            it.onViewDestroyed()
        }
        // Removing the ticker before store.clear stops any further OnTick dispatch into a cleared
        // store.
        removeCallbacks(ticker)
        store.clear()
    }
    // ---------------- LifecycleObserver ---------------- end

    override fun <T : BaseDelegate> addDelegate(clazz: Class<T>): AbsRecorderController {
        delegateList.add(createDelegate(clazz))
        return this
    }

    override fun initialize() {
        target.setController(this)
        initRecorder()
        startPrepare()
    }

    override fun restart() {
        initRecorder()
        startPrepare()
    }

    override fun record() {
        // Each record call re-initializes and re-prepares the recorder from config before start,
        // so a previous take's setup is not reused.
        initRecorder()
        startPrepare()
        start()
    }

    override fun start() {
        iRecorder.start()
    }

    override fun stop() {
        iRecorder.stop()
    }


    override fun isRecording(): Boolean {
        return iRecorder.isRecording()
    }

    override fun duration(): Long {
        return iRecorder.duration()
    }

    override fun maxAmplitude(): Int {
        return iRecorder.maxAmplitude()
    }

    override fun getDelegates(): List<BaseDelegate> {
        // sorted() needs BaseDelegate to be Comparable. It returns a new list, so delegateList
        // keeps its insertion order.
        return delegateList.sorted()
    }

    override fun getState(): State {
        return store.state
    }

    //----------------------------------------------

    private fun initRecorder() {
        iRecorder.initialize(config.audioSource)
    }

    private fun startPrepare() {
        iRecorder.setDataSource(config.outputFormat, config.audioEncoder, config.path)
        iRecorder.prepare()
    }


    private fun _dispatch(action: IRecorder.Action) {
        store.dispatch(action)
    }

    private fun <T : BaseDelegate> createDelegate(clazz: Class<T>): BaseDelegate {
        //反射
        val con = clazz.getConstructor(AbsRecorderController::class.java, Store::class.java)
        return con.newInstance(this, store)
    }



    //-----------------------------------------
    class VH(val containerView: View) {

        private var sparseArray = SparseArray<View>()
        fun <T : View> getView(viewId: Int): T {
            var view: View? = sparseArray.get(viewId)
            // A null result from findViewById is also stored, which reads back as null, so a
            // missing id is looked up again on each call.
            if (view == null) {
                view = containerView.findViewById<View>(viewId)
                sparseArray.put(viewId, view)
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller uses the result, not here.
            @Suppress("UNCHECKED_CAST") return view as T
        }

        fun setText(viewId: Int, text: CharSequence) {
            val textView = getView<TextView>(viewId)
            textView.text = text
        }

        fun setTextColor(viewId: Int, color: Int) {
            val textView = getView<TextView>(viewId)
            textView.setTextColor(color)
        }

        fun setImageResource(viewId: Int, resId: Int) {
            val imageView = getView<ImageView>(viewId)
            imageView.setImageResource(resId)
        }

        fun setProgress(viewId: Int, progress: Int) {
            val progressBar = getView<AppCompatSeekBar>(viewId)
            progressBar.progress = progress
        }

        fun setSecondaryProgress(viewId: Int, progress: Int) {
            val progressBar = getView<AppCompatSeekBar>(viewId)
            progressBar.secondaryProgress = progress
        }

        fun context(): Context {
            return containerView.context
        }
    }

}
