package cn.dralatia.android.quredux

/**
 * The stages execute writes into the state: Loading on subscribe, then Success or Fail.
 */
sealed class Async<out T>

class Loading : Async<Nothing>()

class Success<out T>(val value: T) : Async<T>()

class Fail(val error: Throwable) : Async<Nothing>()
