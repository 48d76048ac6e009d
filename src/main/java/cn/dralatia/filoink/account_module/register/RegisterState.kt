/*
 * Holds the immutable registration form state, from which the fetch-code button's enablement is
 * derived.
 */
package cn.dralatia.filoink.account_module.register

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

data class RegisterState(val mobile: String = "",
                         val accept: Boolean = false,
                         val loading: Boolean = false,
                         val request: Async<Any> = Async.Uninitialized) : IState {

    /**
     * Recomputed on every read; true only when mobile is non-empty and accept is set.
     */
    val _enabled: Boolean
        get() = mobile.isNotEmpty() && accept
}
