/*
 * Wraps the AuthApi calls for the amount verification screen, each returning the request's
 * Observable of FLResult; only verifyAmount converts its input and applies subscribeOnIO.
 */
package cn.dralatia.filoink.account_module.auth.company.verify

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.VerifyAmountBody
import cn.dralatia.filoink.baselib.http.service.AuthApi

import io.reactivex.Observable

import java.math.BigDecimal

class OrgVerifyAmountRepo {

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun getAuthInfo(): Observable<FLResult<AuthInfoResp>> {
        return authApi.getAuthInfo()
    }

    fun resetAmount(): Observable<FLResult<Unit>> {
        return authApi.resetAmount()
    }

    fun verifyAmount(amountInputText: String): Observable<FLResult<Unit>> {
        // The input holds only the digits after the decimal point
        val amount = BigDecimal("0.${amountInputText}").toDouble()
        return authApi.verifyAmount(VerifyAmountBody(amount)).subscribeOnIO()
    }
}
