/*
 * Checks that BaseViewModel.execute maps each value from an Rx source into an Async held in the
 * state, moving it through Loading to Succeed or Failed, and that asyncSubscribe reports each
 * phase to its callbacks. Three runs cover a subject emitting on the test thread, a source that
 * errors at once, and a source that answers on an io thread.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import android.app.Application
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    data class State(val request: Async<Int> = Async.Uninitialized) : IState

    class LengthViewModel(app: Application) : BaseViewModel<State>(app, State())

    @Test
    fun executeMovesTheAsyncFromLoadingToSucceedOrFailed() {
        val vm = LengthViewModel(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val seen = mutableListOf<String>()
        /**
         * The callbacks handle the loading, failure and success phases of the request field, and
         * each one appends its phase so the full sequence can be compared at the end.
         */
        vm.asyncSubscribe(activity, State::request, { seen += "loading" }, { seen += "fail ${it.message}" }) { seen += "success $it" }
        val source = PublishSubject.create<String>()

        /**
         * The length mapper turns "abc" into 3, and the reducer copies whichever Async it is given
         * into request.
         */
        vm.execute(source, { it.length }) { copy(request = it) }
        source.onNext("abc")
        /**
         * The main looper is idled so that anything queued on it runs before the state is read.
         */
        shadowOf(Looper.getMainLooper()).idle()
        val succeeded = vm.getState().request
        vm.execute(Observable.error<String>(IllegalStateException("down")), { it.length }) { copy(request = it) }
        shadowOf(Looper.getMainLooper()).idle()
        // a source that answers on another thread, as a network call does
        vm.execute(Observable.fromCallable { "abcd" }.subscribeOn(Schedulers.io()), { it.length }) { copy(request = it) }
        /**
         * Polls at most 500 times, every 10 ms, which is about 5 s, while the request is still
         * Loading, idling the looper each round so the io-thread result can reach the state.
         */
        repeat(500) { if (vm.getState().request is Async.Loading) Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() } }

        assertEquals(3, (succeeded as Async.Succeed).value)
        /**
         * Each execute is expected to report one loading and then its outcome: 3 for "abc", the
         * error message "down", and 4 for "abcd".
         */
        assertEquals(listOf("loading", "success 3", "loading", "fail down", "loading", "success 4"), seen)
    }
}
