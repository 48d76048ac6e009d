/*
 * Extension operators that turn FLResult envelopes into bare payloads, each through its matching
 * mapper.
 */
package cn.dralatia.filoink.baselib.http

import cn.dralatia.filoink.baselib.dto.FLResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleTransformer

/**
 * 拆开 FLResult：code 非 0 时以 NetworkError 结束，否则发出 data
 */
fun <T> Single<FLResult<T>>.handle(): Single<T> = this.compose(SingleTransformer<FLResult<T>, T> {
    it.flatMap(FLResultSingleMapper<T>())
})

/**
 * Each item is mapped on its own, so one nonzero code ends the whole stream with an error.
 */
fun <T> Observable<FLResult<T>>.handle(): Observable<T> = this.compose(ObservableTransformer<FLResult<T>, T> {
    it.flatMap(FLResultObservableMapper<T>())
})
