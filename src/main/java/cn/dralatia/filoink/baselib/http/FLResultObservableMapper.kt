/*
 * Observable counterpart of the Single mapper: turns one FLResult into a one-item stream or an
 * error.
 */
package cn.dralatia.filoink.baselib.http

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.filoink.baselib.dto.FLResult

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class FLResultObservableMapper<T> : Function<FLResult<T>, Observable<T>> {
    override fun apply(result: FLResult<T>): Observable<T> {
        return if (result.code != 0) {
            // Any nonzero code fails with the server message, that code and the local time in
            // milliseconds.
            Observable.error(NetworkError(result.message, result.code, System.currentTimeMillis()))
        } else {
            Observable.just(result.data ?: Unit as T)
        }
    }
}
