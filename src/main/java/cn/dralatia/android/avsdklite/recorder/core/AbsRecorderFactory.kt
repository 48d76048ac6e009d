package cn.dralatia.android.avsdklite.recorder.core

import cn.dralatia.android.quredux.Store

/**
 * Abstract recorder factory.
 */
abstract class AbsRecorderFactory {
    /**
     * Create a recorder instance with [store], whose state is [IRecorder.State].
     */
    abstract fun createRecorder(store: Store<IRecorder.State>): IRecorder
}
