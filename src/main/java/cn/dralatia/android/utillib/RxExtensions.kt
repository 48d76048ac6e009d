/*
 * Shorthands for RxJava's usual pattern: subscribe on the IO scheduler and observe on the Android
 * main thread, for both Observable and Single.
 */
package cn.dralatia.android.utillib

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work on the IO scheduler, results on the main thread.
 */
fun <T> Observable<T>.io2main(): Observable<T> = subscribeOnIO().observeOnMain()

/**
 * Single has no observeOnMain helper here, so it calls observeOn directly.
 */
fun <T> Single<T>.io2main(): Single<T> = subscribeOnIO().observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeOnIO(): Observable<T> = subscribeOn(Schedulers.io())

fun <T> Single<T>.subscribeOnIO(): Single<T> = subscribeOn(Schedulers.io())

fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
