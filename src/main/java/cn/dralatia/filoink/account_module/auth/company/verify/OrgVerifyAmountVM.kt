/*
 * MvRx state and view model for the company amount check. Each of the three Async slots stays
 * Uninitialized until its own call runs. execute then writes Loading, then Success or Fail, into
 * that slot. getOrgAuthInfo fills authInfo, resetAmount fills resetAmount, and verifyAmount fills
 * submitResult.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class OrgVerifyAmountState(
    val authInfo: Async<AuthInfoResp> = Uninitialized,
    val submitResult: Async<FLResult<Unit>> = Uninitialized,
    val resetAmount: Async<AuthInfoResp> = Uninitialized
) : MvRxState

class OrgVerifyAmountVM(state: OrgVerifyAmountState) : BaseViewModel<OrgVerifyAmountState>(state) {

    private val repo = OrgVerifyAmountRepo()

    fun getOrgAuthInfo() {
        repo.getAuthInfo().handle().subscribeOnIO().execute { copy(authInfo = it) }
    }

    /**
     * Asks for a new transfer, then reloads the account it goes to.
     */
    fun resetAmount() {
        // flatMap starts the reload only after the reset succeeds. A failure in either step ends
        // as Fail in resetAmount. On success the slot holds the reloaded AuthInfoResp, not the
        // reset's own reply.
        repo.resetAmount().handle().flatMap { repo.getAuthInfo().handle() }.subscribeOnIO()
            .execute { copy(resetAmount = it) }
    }

    /**
     * The server's answer as it is: its code tells the screen what follows.
     */
    fun verifyAmount(amountInputText: String) {
        repo.verifyAmount(amountInputText).execute { copy(submitResult = it) }
    }
}
