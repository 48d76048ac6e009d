package cn.dralatia.android.mvvmlite

/**
 * The stages execute writes into the state: Loading first, then Success or Failed. A Success is
 * also a Succeed.
 */
abstract class Async<out T> {

    open operator fun invoke(): T? = null

    object Uninitialized : Async<Nothing>()

    class Loading : Async<Nothing>()

    class Failed(val error: Throwable) : Async<Nothing>()

    open class Succeed<out T>(val value: T) : Async<T>() {
        override operator fun invoke(): T = value
    }

    class Success<out T>(value: T) : Succeed<T>(value)
}
