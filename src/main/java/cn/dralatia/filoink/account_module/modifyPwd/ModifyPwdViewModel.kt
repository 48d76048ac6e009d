/*
 * Holds the old and new passwords typed on the screen and checks the new one against a complexity
 * rule on submit. It then sends both through UserApi and records the request's progress in state
 * for the activity to observe.
 */
package cn.dralatia.filoink.account_module.modifyPwd

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.ModifyPwdRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.extensions.isMatchPattern
import io.reactivex.functions.Consumer

class ModifyPwdViewModel(initState: ModifyPwdState) : BaseViewModel<ModifyPwdState>(initState) {
    private val api = QuClient.INSTANCE.provideApi(UserApi::class.java)

    private val onModified = Consumer<Any> { }

    fun onOldPwdChange(oldPwd: String) {
        setState { copy(oldPwd = oldPwd) }
    }

    fun onNewPwdChange(newPwd: String) {
        setState { copy(newPwd = newPwd) }
    }

    fun onComplete() = withState {
        // Each anchored pattern needs 6–20 characters plus one digit, one letter, or one of
        // !@#$%^&*, and at least two must hold. For example, "abc123" scores 2 and passes,
        // "abcdefg" scores 1, and "a1!" scores 0 because it is too short.
        var criteria = 0
        if (it.newPwd.isMatchPattern("^(?=.*\\d).{6,20}$")) criteria++
        if (it.newPwd.isMatchPattern("^(?=.*[a-zA-Z]).{6,20}$")) criteria++
        if (it.newPwd.isMatchPattern("^(?=.*[!@#$%^&*]).{6,20}$")) criteria++
        if (criteria < 2) {
            // 密码不满足复杂度需求
            setState { copy(errorMsg = ModifyPwdState.ErrorMsg("密码不满足复杂度需求")) }
            return@withState
        }
        // execute stores each Async stage (Loading, Success, Fail) in request, which the activity
        // observes.
        api.modifyPwd(ModifyPwdRequest(it.oldPwd, it.newPwd))
            .toObservable()
            .subscribeOnIO()
            .handle()
            .doOnNext(onModified)
            .execute { copy(request = it) }
    }
}
