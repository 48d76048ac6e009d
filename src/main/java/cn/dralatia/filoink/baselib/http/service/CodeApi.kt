package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.GetEmailCodeRequest
import cn.dralatia.filoink.baselib.dto.GetSmsCodeRequest
import cn.dralatia.filoink.baselib.dto.VerifySmsCodeRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 验证码
 */
interface CodeApi {

    @POST("v2/code/sms")
    fun code(@Body body: GetSmsCodeRequest): Single<FLResult<Any>>

    /**
     * The code goes to the e-mail address of the logged-in user.
     */
    @POST("v2/code/email")
    fun code(@Body body: GetEmailCodeRequest): Single<FLResult<Any>>

    /**
     * Checks an SMS code without using it up.
     */
    @POST("v2/code/verify")
    fun verify(@Body body: VerifySmsCodeRequest): Single<FLResult<Any>>
}
