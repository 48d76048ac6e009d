/*
 * Runs a block only when an MvRx Async is in the matching state, handing it the value or the error
 * where there is one. Uninitialized triggers none of them.
 */
package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success

fun <T> Async<T>.isSuccess(block: (T) -> Unit) {
    if (this is Success) block(invoke())
}

fun Async<*>.isFail(block: (Throwable) -> Unit) {
    if (this is Fail) block(error)
}

fun Async<*>.isLoading(block: () -> Unit) {
    if (this is Loading) block()
}

/**
 * Success or Fail.
 */
fun Async<*>.isComplete(block: () -> Unit) {
    if (complete) block()
}
