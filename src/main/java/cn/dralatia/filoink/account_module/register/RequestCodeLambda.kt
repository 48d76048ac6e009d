package cn.dralatia.filoink.account_module.register

import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.http.handle

/**
 * Each call sends an SMS code request for state.mobile, with the second field fixed at 0.
 */
@Suppress("CheckResult")
internal class RequestCodeLambda(private val owner: RegisterViewModel)
    : (RegisterState) -> Unit by ({ state ->
    val observable
            = owner.api.code(GetSmsCodeRequest(state.mobile, 0)).io2main().handle()
            .doOnSubscribe { owner.setState { copy(loading = true) } }
            .doOnError { owner.setState { copy(loading = false) } }
    /**
     * execute puts each Async stage into request, and the activity observes request.
     */
    owner.execute(observable) { copy(request = it) }
})
