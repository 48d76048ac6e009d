/*
 * Shows a player's delegate views and serves as their lifecycle owner. Assigning controller swaps
 * the data-set observer, inflates one child per delegate with its holder kept in the view's tag,
 * and registers the controller for lifecycle events. Each change notification rebinds every child
 * through its delegate, using the controller's current state.
 */
package cn.dralatia.android.avsdklite.player

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate

class QuVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching moves the registry from started straight to destroyed, so observers get
        // ON_STOP and then ON_DESTROY.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    private var controllerField: AbsPlayerController? = null

    var controller : AbsPlayerController
        get() = controllerField ?: throw IllegalStateException("you must set controllerImpl first")
        set (value) {
            controllerField?.unregisterDataSetObserver(dataSetObserver)//防止多次赋值了更换后忘记取消监听器的bug
            value.registerDataSetObserver(dataSetObserver)
            controllerField = value
            // The old controller's delegate views go, so child i is again delegate i's view.
            removeAllViews()
            registerDelegates()
            // The registry replays events up to its current state to a newly added observer, so a
            // controller set after attach still receives create and start.
            lifecycle.addObserver(value)
        }

    private val state: IPlayer.State get() = controller.state
    private fun getDelegate(position: Int): BaseDelegate = controller.getDelegates()[position]

    private fun registerDelegates() {
        controller.getDelegates().forEach {
            val inflater = LayoutInflater.from(context)
            val view = it.onCreateView(inflater, this)
            val holder = PlayerControllerImpl.VH(view)
            it.onCreateHolder(holder)
            view.tag = holder
            addView(view)
        }
    }

    private fun renderDelegates() {
        // Child i is bound by delegate i. For example, with three delegates, children 0 to 2 pair
        // with delegates 0 to 2, so the child count must match the delegate list.
        for (i in 0 until childCount) {
            getDelegate(i).onBindHolder(getChildAt(i).tag as PlayerControllerImpl.VH, state)
        }
    }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() { renderDelegates() }
    }

}
