/*
 * Fills the organisation account panel from an auth info response, as a function object the
 * activity passes for successful auth info; a missing authOrgVO gives empty branch and card texts
 * and a null last time.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.verify.view.OrgVerifyAmountInfoView
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp

class OrgAccountInfoRenderer(private val activity: OrgVerifyAmountActivity) : (AuthInfoResp) -> Unit {
    override fun invoke(authInfo: AuthInfoResp) {
        activity.findViewById<OrgVerifyAmountInfoView>(R.id.orgAccountInfo).render(
                authInfo.authOrgVO?.bankSubbranchName ?: "",
                authInfo.authOrgVO?.bankCardNo ?: "",
                authInfo.authOrgVO?.verifyAmountLastTime)
    }
}
