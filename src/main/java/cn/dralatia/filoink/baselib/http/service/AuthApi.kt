package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.AuthVerifyReq
import cn.dralatia.filoink.baselib.dto.auth.BankSearchBody
import cn.dralatia.filoink.baselib.dto.auth.BankSearchList
import cn.dralatia.filoink.baselib.dto.auth.OrgInfoResponse
import cn.dralatia.filoink.baselib.dto.auth.VerifyAmountBody

import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * 实名认证相关
 */
interface AuthApi {
    /**
     * 获取用户当前实名认证状态
     */
    @GET("v2/auth")
    fun getAuthInfo(): Observable<FLResult<AuthInfoResp>>

    /**
     * 个人实名认证
     */
    @POST("v2/auth/person")
    fun verifyPerson(@Body request: AuthVerifyReq): Observable<FLResult<AuthFaceDetectUrl>>

    /**
     * 企业实名认证
     */
    @POST("v2/auth/orgInfo")
    fun verifyOrg(@Body request: HashMap<String, Any>): Observable<FLResult<Unit>>

    /**
     * 转账验证：输入随机金额
     */
    @PUT("v2/auth/orgVerifyRandomAmount")
    fun verifyAmount(@Body request: VerifyAmountBody): Observable<FLResult<Unit>>

    /**
     * 重新获取随机金额
     */
    @PUT("v2/auth/orgReStartRandomPay")
    fun resetAmount(): Observable<FLResult<Unit>>

    /**
     * 返回修改验证信息
     */
    @PUT("v2/auth/orgReturnPrevious")
    fun orgVerifyReturnPrevious(): Observable<FLResult<Unit>>

    /**
     * 获取企业信息
     */
    @GET("v2/auth/orgInfo")
    fun getOrgInfo(): Observable<FLResult<OrgInfoResponse>>

    /**
     * 第三方查询银行卡
     */

    @Headers("X-timevale-signature-algorithm:hmac-sha256", "X-timevale-project-id:YOUR_PROJECT_ID")
    @POST("realname/rest/info/bank")
    fun searchBankByName(@Body body: BankSearchBody): Single<BankSearchList>
}
