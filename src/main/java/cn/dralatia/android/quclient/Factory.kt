package cn.dralatia.android.quclient

/**
 * Hands a part of the client in, e.g. an OkHttp interceptor.
 */
interface Factory<T> {
    fun get(): T
}
