/*
 * Drives BaseViewModel.execute with three sources and checks that asyncSubscribe on an activity
 * reports each outcome once and in order. execute puts Loading into the state at once and the
 * result later, mapped by the given function when one is passed.
 */
package cn.dralatia.android.mvvmlite

import android.os.Looper

import androidx.fragment.app.FragmentActivity

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    data class State(val request: Async<Int> = Async.Uninitialized) : IState

    class LengthViewModel : BaseViewModel<State>(State())

    @Test
    fun executeMovesTheAsyncFromLoadingToSuccessOrFailed() {
        val vm = LengthViewModel()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val seen = mutableListOf<String>()
        vm.asyncSubscribe(activity, State::request, onSuccess = { seen += "success $it" }, onFail = { seen += "fail ${it.message}" })
        val source = SingleSubject.create<String>()

        vm.execute(source, { it.length }) { copy(request = it) }
        assertTrue(vm.getState().request is Async.Loading)
        source.onSuccess("abc")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, (vm.getState().request as Async.Succeed).value)
        /**
         * There is no mapper here, so the Int error reaches onFail with its message, giving "fail
         * down".
         */
        vm.execute(Single.error<Int>(IllegalStateException("down"))) { copy(request = it) }
        shadowOf(Looper.getMainLooper()).idle()
        // a source that answers on another thread, as a network call does
        vm.execute(Single.fromCallable { "abcd" }.subscribeOn(Schedulers.io()), { it.length }) { copy(request = it) }
        /**
         * Polls at most 500 times, 10 ms apart with a looper idle each time, so about 5 seconds,
         * until the io-thread answer has replaced Loading.
         */
        repeat(500) { if (vm.getState().request is Async.Loading) Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() } }

        assertEquals(listOf("success 3", "fail down", "success 4"), seen)
    }
}
