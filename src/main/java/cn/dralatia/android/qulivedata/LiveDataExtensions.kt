package cn.dralatia.android.qulivedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

/**
 * A LiveData holding mapper's result for each value of this one.
 */
fun <X, Y> LiveData<X>.map(mapper: (X) -> Y): LiveData<Y> = Transformations.map(this) { mapper(it) }

/**
 * The first value always passes; after that only a value unequal to the previous one.
 */
fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> = Transformations.distinctUntilChanged(this)
