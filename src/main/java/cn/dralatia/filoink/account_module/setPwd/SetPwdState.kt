package cn.dralatia.filoink.account_module.setPwd

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState

/**
 * action is "@register" or "@reset_pwd"; mobile and code come from the code screen.
 */
data class SetPwdState(
    val action: String = "",
    val mobile: String = "",
    val code: String = "",
    val pwd1: String = "",
    val pwd2: String = "",
    val request: Async<String> = Async.Uninitialized
) : IState {

    val title: String
        get() = if (action == "@register") "设置密码" else "重置密码"

    val btnEnable: Boolean
        get() = pwd1.isNotEmpty() && pwd2.isNotEmpty()
}
