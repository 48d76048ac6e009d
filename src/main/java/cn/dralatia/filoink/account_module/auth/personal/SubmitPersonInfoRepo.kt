package cn.dralatia.filoink.account_module.auth.personal

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.baselib.dto.auth.AuthVerifyReq
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi

import io.reactivex.Observable

class SubmitPersonInfoRepo {

    private val authApi: AuthApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     *  APP提交认证信息并且拿到认证链接
     *
     * The fixed URI is sent as the first request field and matches the auth/faceDetect route
     * opened after a successful submit.
     */
    fun submit(name: String, idCardNum: String, authType: Int): Observable<AuthFaceDetectUrl> = authApi
            .verifyPerson(AuthVerifyReq("chq_android://auth/faceDetect", idCardNum, name, authType))
            .handle()
}
