/*
 * Keeps the typed name and ID number in the state, one field per text change. submit sends
 * whatever both hold at that moment with the given auth type, and puts each stage of the request
 * into the state's submit field.
 */
package cn.dralatia.filoink.account_module.auth.personal

import android.app.Application

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.utillib.io2main

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

    private val repo = SubmitPersonInfoRepo()

    fun nameChange(name: String) = setState { copy(name = name) }

    fun idCardNumChange(num: String) = setState { copy(idCardNum = num) }

    /**
     * Sends the typed name and ID number; the answer holds the face-check page.
     */
    fun submit(authType: Int) = withState { state ->
        repo.submit(state.name, state.idCardNum, authType).io2main()
            .execute({ it }) { copy(submit = it) }.disposeOnClear()
    }
}
