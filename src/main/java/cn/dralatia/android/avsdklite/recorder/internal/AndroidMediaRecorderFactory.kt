/*
 * Builds a new AndroidMediaRecorder on each call, bound to the given store so recorder and caller
 * share one state.
 */
package cn.dralatia.android.avsdklite.recorder.internal

import cn.dralatia.android.avsdklite.recorder.core.AbsRecorderFactory
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.quredux.Store

class AndroidMediaRecorderFactory: AbsRecorderFactory() {

    override fun createRecorder(store: Store<IRecorder.State>): IRecorder {
        return AndroidMediaRecorder(store)
    }

}
