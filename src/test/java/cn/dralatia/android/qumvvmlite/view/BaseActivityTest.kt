/*
 * Checks under Robolectric that an activity built on BaseActivity drives its view delegate through
 * view creation, view setup, observer registration and each state its view model holds, and that a
 * lazy fragment loads once it is shown with a view. A recording delegate appends every callback
 * name to a list owned by the activity, so one assertion checks the exact order of the calls. The
 * second test adds a hidden fragment, detaches it, marks it visible and attaches it again, then
 * expects a single load that found a view.
 */
package cn.dralatia.android.qumvvmlite.view

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    data class State(val count: Int = 0) : IState

    class CounterViewModel(app: Application) : BaseViewModel<State>(app, State())

    /**
     * Writes every callback into the caller's list, and onStateChanged also renders the count into
     * the text view so the test can read the shown value back.
     */
    class RecordingDelegate(private val activity: FragmentActivity, private val calls: MutableList<String>) : BaseDelegate<State, CounterViewModel>() {
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
            calls += "onCreateView"
            // The view gets text1 as its id so that getView in the delegate and findViewById in
            // the test can both find it.
            return TextView(activity).apply { id = android.R.id.text1 }
        }

        override fun onViewCreated() { calls += "onViewCreated" }

        override fun registerObserver() { calls += "registerObserver" }

        override fun onStateChanged(state: State) {
            calls += "state ${state.count}"
            getView<TextView>(android.R.id.text1).text = "${state.count}"
        }
    }

    class CounterActivity : BaseActivity<State, CounterViewModel>() {
        /**
         * This list is built while the activity is constructed, which is before onCreate, so it
         * already exists when viewDelegate hands it to the delegate.
         */
        val calls = mutableListOf<String>()
        override fun viewModelClass() = CounterViewModel::class.java
        override fun viewDelegate(activity: FragmentActivity): BaseDelegate<State, CounterViewModel> = RecordingDelegate(activity, calls)
    }

    @Test
    fun theDelegateIsCreatedShownAndGivenEveryState() {
        // setup runs create, start and resume, which is where the view and observer callbacks are
        // expected to fire.
        val activity = Robolectric.buildActivity(CounterActivity::class.java).setup().get()

        of(activity, CounterViewModel::class.java).setState { copy(count = 1) }

        // The initial state 0 is expected after registerObserver, and then the state 1 set above;
        // the text view shows the latest count.
        assertEquals(listOf("onCreateView", "onViewCreated", "registerObserver", "state 0", "state 1"), activity.calls)
        assertEquals("1", activity.findViewById<TextView>(android.R.id.text1).text.toString())
    }

    class LazyFragment : BaseLazyFragment<State, CounterViewModel>() {
        val loads = mutableListOf<Boolean>()
        override fun getViewModelClass() = CounterViewModel::class.java
        override fun createDelegate(): BaseDelegate<State, CounterViewModel> = RecordingDelegate(requireActivity(), mutableListOf())
        /**
         * Records whether a view existed at load time, so a result of [true] means exactly one
         * load, made with a view.
         */
        override fun lazyLoad() { loads += view != null }
    }

    @Test
    fun aLazyFragmentWhoseViewWentLoadsOnceShownWithItsNewView() {
        val fragments = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        // A false hint keeps the fragment from loading when it is added.
        val fragment = LazyFragment().apply { userVisibleHint = false }
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Detaching destroys the fragment's view, so the load that comes later must be made with
        // the new view created on attach.
        fragments.beginTransaction().detach(fragment).commitNow()

        fragment.userVisibleHint = true
        fragments.beginTransaction().attach(fragment).commitNow()

        assertEquals(listOf(true), fragment.loads)
    }
}
