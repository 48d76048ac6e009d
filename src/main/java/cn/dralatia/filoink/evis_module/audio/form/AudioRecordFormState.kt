/*
 * Immutable form state; each setState copy feeds the activity's subscriptions.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import java.io.File

data class AudioRecordFormState(
    val file: File? = null,
    val name: String = "",
    val loading: Boolean = false,
    val request: Async<Any> = Async.Uninitialized
): IState {
    /**
     * For example, a file with name "" gives false.
     */
    val _isEnabled
        get() = file != null && name.isNotEmpty()
}
