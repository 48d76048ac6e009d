/*
 * Immutable form state: the entered name, a loading flag and the async url request, with start
 * enabled only for a non-empty name.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class VideoRecordFormState(
    val name: String = "",
    val loading: Boolean = false,
    val request: Async<String> = Async.Uninitialized,
) : IState {
    val _enabled get() = name.isNotEmpty()
}
