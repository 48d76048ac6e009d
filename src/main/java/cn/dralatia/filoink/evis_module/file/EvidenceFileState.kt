/*
 * Holds the state for submitting a named file: its name, Uri, loading flag and request result,
 * plus whether submission can proceed.
 */
package cn.dralatia.filoink.evis_module.file

import android.net.Uri

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class EvidenceFileState(val name: String = "",
                             val loading: Boolean = false,
                             val uri: Uri? = null,
                             val request: Async<Any> = Async.Uninitialized
) : IState {
    /**
     * True only when a Uri is set and the name is non-empty, so a blank name gives false.
     */
    val _enabled
        get() = uri != null && name.isNotEmpty()
}
