/*
 * Immutable state for the screen-record form: typed name, loading flag, URL request.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class ScreenRecordFormState(
    val name: String = "",
    val loading: Boolean = false,
    val request: Async<String> = Async.Uninitialized
) : IState {
    /**
     * Recomputed on each read; true only for non-empty names.
     */
    val _enabled: Boolean
        get() {
            return name.isNotEmpty()
        }
}
