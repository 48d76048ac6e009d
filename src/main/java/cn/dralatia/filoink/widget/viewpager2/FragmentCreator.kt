package cn.dralatia.filoink.widget.viewpager2

import androidx.fragment.app.Fragment

/**
 * Makes the page fragment of one pager position: a new clazz, given its arguments from t.
 */
abstract class FragmentCreator<T>(private val t: T, private val clazz: Class<out Fragment>) {

    abstract fun initArgument(t: T, fragment: Fragment)

    fun create(): Fragment = clazz.newInstance().also { initArgument(t, it) }
}
