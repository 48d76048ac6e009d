package cn.dralatia.android.qumvvmlite.viewmodel

/**
 * The stages execute writes into the state. The store makes them as Loading, Fail and Success,
 * which are the nested Loading, Failed and Succeed.
 */
abstract class Async<out T> {

    open operator fun invoke(): T? = null

    object Uninitialized : Async<Nothing>()

    open class Loading : Async<Nothing>()

    open class Failed(val error: Throwable) : Async<Nothing>()

    open class Succeed<out T>(val value: T) : Async<T>() {
        override operator fun invoke(): T = value
    }
}

class Loading : Async.Loading()

class Fail(error: Throwable) : Async.Failed(error)

class Success<out T>(value: T) : Async.Succeed<T>(value)
