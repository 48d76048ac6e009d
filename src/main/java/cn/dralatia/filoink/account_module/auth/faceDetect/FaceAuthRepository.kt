/*
 * Supplies a polling stream of auth info from AuthApi, with requests made on IO and results
 * delivered on the main thread.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.service.AuthApi
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class FaceAuthRepository {

    private val authApi: AuthApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    // Polls the auth info once per second, starting immediately
    fun startLooper(): Observable<FLResult<AuthInfoResp>> {
        return Observable.interval(0L,1L, TimeUnit.SECONDS)
            .flatMap { authApi.getAuthInfo() }.subscribeOnIO().observeOnMain()
    }
}
