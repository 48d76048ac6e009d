package cn.dralatia.filoink.account_module.modifyPwd

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class ModifyPwdState(
    val oldPwd: String = "",
    val newPwd: String = "",
    val request: Async<Any> = Uninitialized,
    val errorMsg: ErrorMsg? = null
) : MvRxState {

    val canSubmit: Boolean
        get() = oldPwd.isNotEmpty() && newPwd.isNotEmpty()

    /**
     * Not a data class: the same message given twice is a new value, so it is shown again.
     */
    class ErrorMsg(val msg: String)
}
