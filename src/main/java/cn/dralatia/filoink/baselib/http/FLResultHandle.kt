package cn.dralatia.filoink.baselib.http

import cn.dralatia.filoink.baselib.dto.FLResult

import io.reactivex.Observable
import io.reactivex.Single

/**
 * The call form of the handle() extensions, in a file of its own: in FLResponseHandler.kt they
 * would share a JVM signature.
 */
fun <T> handle(source: Single<FLResult<T>>): Single<T> = source.handle()

fun <T> handle(source: Observable<FLResult<T>>): Observable<T> = source.handle()
