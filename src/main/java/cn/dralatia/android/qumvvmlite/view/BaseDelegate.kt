/*
 * Holds a screen's root view, built once when onCreate calls the subclass's onCreateView, and
 * finds child views in it by id.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

/**
 * The view side of a screen. Its host calls onCreate, onViewCreated, registerObserver, and then
 * onStateChanged with each new state.
 */
abstract class BaseDelegate<State : IState, VM : BaseViewModel<State>> {

    /**
     * Set only in onCreate. Calling rootView or getView before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _rootView: View

    fun onCreate(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        _rootView = onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * parent may be null. BaseActivity passes the activity's content frame.
     */
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View

    fun rootView(): View = _rootView

    open fun onViewCreated() {}

    open fun registerObserver() {}

    open fun onStateChanged(state: State) {}

    /**
     * The caller's expected type chooses T. For example, val b: Button = getView(R.id.x).
     */
    fun <T : View> getView(@IdRes id: Int): T = _rootView.findViewById(id)
}
