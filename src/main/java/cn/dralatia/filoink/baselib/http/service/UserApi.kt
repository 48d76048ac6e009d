/*
 * Retrofit declarations for account work: profile lookup, registration, password reset and change,
 * checks, and setting email, avatar and username, which all three answer with a ProfileResponse.
 */
package cn.dralatia.filoink.baselib.http.service

import cn.dralatia.filoink.baselib.dto.BindEmailRequest
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.FileResponse
import cn.dralatia.filoink.baselib.dto.ModifyPwdRequest
import cn.dralatia.filoink.baselib.dto.ModifyUsernameRequest
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.dto.RegisterOrResetRequest

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserApi {

    /**
     * 查询用户信息
     */
    @GET("v2/user")
    fun profile(): Observable<FLResult<ProfileResponse>>

    /**
     * 注册新用户
     */
    @POST("v2/user/register")
    fun register(@Body body: RegisterOrResetRequest): Observable<FLResult<Any>>

    /**
     * Reuses the register body but as a PUT returning a Single, so it needs the Single overload of
     * handle().
     */
    @PUT("v2/user/reset")
    fun resetPwd(@Body body: RegisterOrResetRequest): Single<FLResult<Any>>

    /**
     * Changes the password with its own ModifyPwdRequest, unlike resetPwd, which shares the
     * register body.
     */
    @PUT("v2/user/password")
    fun modifyPwd(@Body body: ModifyPwdRequest): Single<FLResult<Any>>

    /**
     * The check kind goes as an int query value, e.g. type=1 requests v2/user/check?type=1; the
     * answer's data is Any.
     */
    @GET("v2/user/check")
    fun verify(@Query("type") type: Int): Single<FLResult<Any>>

    /**
     * 校验手机号是否已经被注册
     */
    @POST("v2/user/verify")
    fun checkPhoneHasRegistered(@Query("phone") phone: String): Observable<FLResult<Boolean>>

    @POST("v2/user/email")
    fun email(@Body body: BindEmailRequest): Single<FLResult<ProfileResponse>>

    /**
     * 上传用户头像，使用 file 接口返回的 url
     */
    @PUT("v2/user/head")
    fun avatar(@Body body: FileResponse): Single<FLResult<ProfileResponse>>

    @PUT("v2/user/username")
    fun username(@Body body: ModifyUsernameRequest): Single<FLResult<ProfileResponse>>
}
