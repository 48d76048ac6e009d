/*
 * Holds only the delegate's default State and adds no actions or requests.
 */
package cn.dralatia.filoink.account_module.auth.complete

import android.app.Application

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State())
