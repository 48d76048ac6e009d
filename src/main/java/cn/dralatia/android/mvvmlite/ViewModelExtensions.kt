package cn.dralatia.android.mvvmlite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The activity's instance of clazz, made on first use.
 */
fun <VM : ViewModel> FragmentActivity.activityViewModel(clazz: Class<VM>): VM = ViewModelProvider(this).get(clazz)

/**
 * The fragment's own instance of clazz, made on first use.
 */
fun <VM : ViewModel> Fragment.fragmentViewModel(clazz: Class<VM>): VM = ViewModelProvider(this).get(clazz)
