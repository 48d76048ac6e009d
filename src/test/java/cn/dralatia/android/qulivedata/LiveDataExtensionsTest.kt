/*
 * Observes a mapped, de-duplicated LiveData forever and feeds it five values.
 */
package cn.dralatia.android.qulivedata

import androidx.lifecycle.MutableLiveData

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveDataExtensionsTest {

    @Test
    fun mapThenDistinctUntilChangedPassesTheFirstValueAndThenOnlyChanges() {
        val source = MutableLiveData<Int>()
        val seen = mutableListOf<String>()
        source.map { "half ${it / 2}" }.distinctUntilChanged().observeForever { seen += it }

        // The inputs 0, 1, 2, 3, 0 map to half 0, half 0, half 1, half 1, half 0; dropping each
        // repeat leaves three values.
        listOf(0, 1, 2, 3, 0).forEach { source.value = it }

        assertEquals(listOf("half 0", "half 1", "half 0"), seen)
    }
}
