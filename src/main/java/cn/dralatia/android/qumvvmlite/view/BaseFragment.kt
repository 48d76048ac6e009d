/*
 * Base fragment that hands view building and state rendering to a delegate and connects it to a
 * view model. The delegate builds the view in onCreateView. In onViewCreated it is set up and
 * registers its observers, and only then is it subscribed to state changes, with the fragment as
 * lifecycle owner.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

abstract class BaseFragment<State : IState, ViewModel : BaseViewModel<State>> : Fragment() {

    abstract fun getViewModelClass(): Class<ViewModel>

    /**
     * Resolved on first use, which here is the subscription in onViewCreated.
     */
    private val viewModel: ViewModel by lazy {
        of(this, getViewModelClass())
    }

    private val delegate: BaseDelegate<State, ViewModel> by lazy { createDelegate() }

    abstract fun createDelegate(): BaseDelegate<State, ViewModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        delegate.onCreate(inflater, container, savedInstanceState)
        return delegate.rootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        delegate.onViewCreated()
        delegate.registerObserver()
        viewModel.subscribe(this) {
            delegate.onStateChanged(it)
        }
    }

}
