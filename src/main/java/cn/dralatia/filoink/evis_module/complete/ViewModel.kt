/*
 * Holds the completion screen's state, which starts as CategoryType.Content until the delegate
 * sets the parsed category.
 */
package cn.dralatia.filoink.evis_module.complete

import android.app.Application

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.filoink.evis_module.category.CategoryType

class ViewModel(application: Application): BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State(CategoryType.Content))
