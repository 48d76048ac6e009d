/*
 * Base for view pieces that share a controller and a recorder Store. Each inflates its view in
 * onCreateView and binds an IRecorder.State to the shared RecorderControllerImpl.VH in
 * onBindHolder.
 */
package cn.dralatia.android.avsdklite.recorder.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.quredux.Store

/**
 * Delegates sort by ascending priority, so a higher one is drawn above a lower one.
 */
abstract class BaseDelegate(val controller: AbsRecorderController, protected val store: Store<IRecorder.State>) : Comparable<BaseDelegate> {
    /**
     * Only this value decides compareTo, so two delegates with equal priority compare as 0 and
     * keep no set order between them.
     */
    abstract val priority: Int
    open fun onViewDestroyed() {}
    open fun onCreateHolder(holder: RecorderControllerImpl.VH) {}
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View
    abstract fun onBindHolder(holder: RecorderControllerImpl.VH, state: IRecorder.State)
    /**
     * Int.compareTo returns -1, 0 or 1 without subtracting, so extreme priorities cannot overflow.
     */
    override fun compareTo(other: BaseDelegate): Int = priority.compareTo(other.priority)
}
