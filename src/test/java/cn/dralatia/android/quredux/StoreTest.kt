/*
 * Checks Store.dispatch: middleware runs in list order, each step passes the action on through
 * next, the reducers are applied in order, and each resulting state is pushed to subscribers. It
 * also checks that clear disposes subscriptions that were registered with disposeOnClear.
 */
package cn.dralatia.android.quredux

import android.os.Looper

import androidx.fragment.app.FragmentActivity

import io.reactivex.subjects.PublishSubject

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreTest {

    data class Counter(val count: Int = 0) : IState

    object Increment : Action

    @Test
    fun dispatchRunsTheMiddlewareInOrderThenTheReducersAndPushesEachState() {
        val seen = mutableListOf<String>()
        // Reducers run in order, first adding 1 on Increment and then multiplying by 10. The
        // second middleware calls next twice, so 0 becomes 1 and then 10, and 10 becomes 11 and
        // then 110, which yields the states 10 and 110.
        val store = Store(Counter(),
                listOf<(Counter, Action) -> Counter>({ s, a -> if (a == Increment) s.copy(count = s.count + 1) else s },
                        { s, _ -> s.copy(count = s.count * 10) }),
                listOf<(IStore<Counter>, Action, (Action) -> Unit) -> Unit>(
                        { st, a, next -> seen += "first ${st.state.count}"; next(a) },
                        { _, a, next -> seen += "second"; next(a); next(a) }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The subscriber is expected to get the current state 0 at once, before any dispatch.
        store.subscribe(activity) { seen += "state ${it.count}" }

        store.dispatch(Increment)

        assertEquals(listOf("state 0", "first 0", "second", "state 10", "state 110"), seen)
        assertEquals(110, store.state.count)
    }

    @Test
    fun clearEndsTheSubscriptionsKeptForIt() {
        val store = Store(Counter(), emptyList(), emptyList())
        val source = PublishSubject.create<Int>()
        // The mapper passes the value through unchanged, and the reducer copies it into count only
        // on Success.
        with(store) { source.execute({ it }) { s, a -> if (a is Success) s.copy(count = a.value) else s }.disposeOnClear() }
        source.onNext(1)
        shadowOf(Looper.getMainLooper()).idle()

        // After clear, the 2 emitted next never reaches the state, so count stays 1.
        store.clear()
        source.onNext(2)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, store.state.count)
    }
}
