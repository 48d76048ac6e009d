package cn.dralatia.filoink.evis_module.photo

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import java.io.File

/**
 * Holds the photo form's input (file and name) and the progress of its submit request.
 */
data class PhotoFormState(
    val file: File? = null,
    val name: String = "",

    val loading: Boolean = false,
    val request: Async<Any> = Async.Uninitialized
): IState {

    /**
     * Depends on the name alone, so an empty name gives false and "x" gives true, whatever the
     * file.
     */
    val isEnabled: Boolean get() = name.isNotEmpty()
}
