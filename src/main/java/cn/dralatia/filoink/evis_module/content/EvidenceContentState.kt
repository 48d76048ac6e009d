/*
 * Immutable state for the content evidence screen; the activity copies form edits into it and
 * watches loading and request.
 */
package cn.dralatia.filoink.evis_module.content

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class EvidenceContentState(
    val name: String = "",
    val content: String = "",

    val loading: Boolean = false,
    val request: Async<Any> = Async.Uninitialized
) : IState {

    /**
     * Recomputed on each read, so name "a" with empty content gives false.
     */
    val _isEnabled: Boolean
        get() = name.isNotEmpty() && content.isNotEmpty()
}
