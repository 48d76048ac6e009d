package cn.dralatia.android.qumvvmlite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The activity's instance of clazz, made on first use. The owner's default factory also builds
 * AndroidViewModels.
 */
fun <VM : ViewModel> of(activity: FragmentActivity, clazz: Class<VM>): VM = ViewModelProvider(activity).get(clazz)

/**
 * The fragment's own instance, so a fragment and its delegate share it.
 */
fun <VM : ViewModel> of(fragment: Fragment, clazz: Class<VM>): VM = ViewModelProvider(fragment).get(clazz)

// Same JVM signature as of(activity, clazz) without the rename
@JvmName("ofClass")
fun <VM : ViewModel> FragmentActivity.of(clazz: Class<VM>): VM = of(this, clazz)

inline fun <reified VM : ViewModel> FragmentActivity.of(): VM = of(this, VM::class.java)

inline fun <reified VM : ViewModel> Fragment.of(): VM = of(this, VM::class.java)
