/*
 * Hosts the recorder's delegate views and binds them again whenever the controller reports a
 * change. setController moves the data-set observer to the new controller and inflates one child
 * view per delegate, storing that child's holder in its tag. It then adds the controller to this
 * view's own lifecycle, which reaches CREATED at construction, STARTED on attach and DESTROYED on
 * detach. Any read of controller before setController throws.
 */
package cn.dralatia.android.avsdklite.recorder

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate

class QuRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    /**
     * Throws IllegalStateException through error() until setController has run; getDelegate, state
     * and rendering all read through it.
     */
    val controller: AbsRecorderController
        get() = controllerOrNull ?: error("you must set controller first")

    private var controllerOrNull: AbsRecorderController? = null

    private val lifecycleRegistry = LifecycleRegistry(this)

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            renderDelegates()
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun setController(controller: AbsRecorderController) {
        // Unregister from the previous controller first so its later changes no longer bind views
        // built for the new one.
        this.controllerOrNull?.unregisterDataSetObserver(dataSetObserver)
        controller.registerDataSetObserver(dataSetObserver)
        this.controllerOrNull = controller
        // The old controller's delegate views go, so child i is again delegate i's view.
        removeAllViews()
        registerDelegates()
        // The registry is already past ON_CREATE, so it replays events up to the current state to
        // the newly added controller.
        lifecycle.addObserver(controller)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun getDelegate(index: Int): BaseDelegate {
        return controller.getDelegates()[index]
    }

    private fun registerDelegates() {
        controller.getDelegates().forEach { delegate ->
            val inflater = LayoutInflater.from(context)
            // Each delegate inflates its own view; the holder wraps that view and is kept in its
            // tag for renderDelegates to read back.
            val view = delegate.onCreateView(inflater, this)
            RecorderControllerImpl.VH(view).let { vh ->
                delegate.onCreateHolder(vh)
                view.tag = vh
            }
            addView(view)
        }
    }

    private fun renderDelegates() {
        // Binds every child to the state read at that moment, relying on child index matching
        // delegate index as registerDelegates builds them.
        repeat(childCount) { index ->
            val delegate = getDelegate(index)
            val view = getChildAt(index)
            val holder = view.tag as RecorderControllerImpl.VH
            delegate.onBindHolder(holder, state)
        }
    }

    val state: IRecorder.State
        get() = controller.getState()

}
