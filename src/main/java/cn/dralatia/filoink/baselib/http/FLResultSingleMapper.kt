package cn.dralatia.filoink.baselib.http

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.filoink.baselib.dto.FLResult

import io.reactivex.Single
import io.reactivex.functions.Function

internal class FLResultSingleMapper<T> : Function<FLResult<T>, Single<T>> {
    override fun apply(result: FLResult<T>): Single<T> {
        return if (result.code != 0) {
            Single.error(NetworkError(result.message, result.code, System.currentTimeMillis()))
        } else {
            // RxJava rejects null values, so missing data (an answer with none, FLResult<Unit>) is emitted as Unit.
            Single.just(result.data ?: Unit as T)
        }
    }
}
