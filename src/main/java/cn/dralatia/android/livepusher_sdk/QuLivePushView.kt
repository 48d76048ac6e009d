/*
 * Hosts the views of a controller's delegates and drives its own lifecycle for the controller to
 * observe. setController swaps the data set observer, builds one child per delegate with a
 * PusherHolder in its tag, and adds the controller as a lifecycle observer. Whenever the
 * controller notifies a data set change, every child's holder is rebound with the controller's
 * current state. Child order must match delegate order, because rendering pairs them by index.
 */
package cn.dralatia.android.livepusher_sdk

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.PusherHolder
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate

class QuLivePushView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private var controller: AbsLivePushController? = null
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * The lifecycle starts at CREATED, so a controller added before attaching is brought only up
     * to that state.
     */
    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching moves straight to DESTROYED, so observers receive ON_STOP and then ON_DESTROY.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            renderComponents()
        }
    }

    /**
     * The old controller is unregistered first because registering the same observer twice on a
     * DataSetObservable throws IllegalStateException.
     */
    fun setController(controller: AbsLivePushController) {
        this.controller?.unregister(dataSetObserver)
        controller.register(dataSetObserver)
        this.controller = controller
        // The old controller's delegate views go, so child i is again delegate i's view.
        removeAllViews()
        registerComponents()
        lifecycle.addObserver(controller)
    }

    private fun registerComponents() {
        requiredController.getDelegates().forEach { delegate ->
            val createdView = delegate.onCreateView(LayoutInflater.from(context), this)
            val createdHolder = PusherHolder(createdView)
            delegate.onCreateHolder(createdHolder)
            createdView.tag = createdHolder
            addView(createdView)
        }
    }

    /**
     * With two delegates there are two children, and a change calls onBindHolder on delegate 0
     * with child 0's holder and then on delegate 1 with child 1's holder, both with the same
     * state.
     */
    private fun renderComponents() {
        for (i in 0 until childCount) {
            val delegate = getDelegate(i)
            val child = getChildAt(i)
            delegate.onBindHolder(child.tag as PusherHolder, state)
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Throws IllegalStateException when it is used before setController.
     */
    private val requiredController: AbsLivePushController
        get() = controller ?: throw IllegalStateException("you must set controller first")
    private val state: AbsPusher.State get() = requiredController.getState()
    private fun getDelegate(index: Int): AbsDelegate = requiredController.getDelegates()[index]
}
