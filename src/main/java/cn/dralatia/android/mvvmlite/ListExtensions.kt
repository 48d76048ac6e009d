package cn.dralatia.android.mvvmlite

/**
 * A copy in the same order, with each item that matches predicate replaced by mapper's result.
 */
fun <T> List<T>.update(mapper: (T) -> T, predicate: (T) -> Boolean): List<T> = map { if (predicate(it)) mapper(it) else it }

fun <T> replaceIf(list: List<T>, predicate: (T) -> Boolean, mapper: (T) -> T): List<T> = list.update(mapper, predicate)
