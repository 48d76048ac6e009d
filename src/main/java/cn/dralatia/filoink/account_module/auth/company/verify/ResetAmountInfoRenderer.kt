/*
 * Runs after a successful amount reset: restarts the reset countdown, then redraws the
 * organisation account panel from the response's authOrgVO, using empty strings for a missing
 * branch name or card number and null for the last time.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.verify.view.OrgVerifyAmountInfoView
import cn.dralatia.filoink.account_module.auth.company.verify.view.ResetAmountView
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp

class ResetAmountInfoRenderer(private val activity: OrgVerifyAmountActivity) : (AuthInfoResp) -> Unit {
    override fun invoke(authInfo: AuthInfoResp) {
        activity.findViewById<ResetAmountView>(R.id.resetAmount).startCountDown()
        activity.findViewById<OrgVerifyAmountInfoView>(R.id.orgAccountInfo).render(
            authInfo.authOrgVO?.bankSubbranchName ?: "",
            authInfo.authOrgVO?.bankCardNo ?: "",
            authInfo.authOrgVO?.verifyAmountLastTime)
    }
}
