package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

/**
 * The activity twin of BaseFragment: the delegate's view becomes the content, and every state of
 * the activity's ViewModel goes to the delegate.
 */
abstract class BaseActivity<State : IState, VM : BaseViewModel<State>> : AppCompatActivity() {

    abstract fun viewModelClass(): Class<VM>

    abstract fun viewDelegate(activity: FragmentActivity): BaseDelegate<State, VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val delegate = viewDelegate(this)
        delegate.onCreate(layoutInflater, findViewById(android.R.id.content), savedInstanceState)
        setContentView(delegate.rootView())
        delegate.onViewCreated()
        delegate.registerObserver()
        of(this, viewModelClass()).subscribe(this) {
            delegate.onStateChanged(it)
        }
    }
}
