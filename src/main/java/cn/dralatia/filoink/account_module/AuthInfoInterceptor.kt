package cn.dralatia.filoink.account_module

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.constants.AuthStatus

/**
 * Sends a request for the auth result to the screen that fits the stored auth status: the result
 * once certified, else the step that is next or has failed; without any auth, or with a face check
 * left unfinished, the start.
 */
class AuthInfoInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request()
        val auth = SpfDelight.INSTANCE.state.authState
        val path = when (auth.status) {
            AuthStatus.Person.AUTH_SUCCEED, AuthStatus.Company.ORG_SUCCEED -> request.path
            AuthStatus.Person.AUTH_FAILED, AuthStatus.Company.VERIFY_PERSON_FAIL -> FaceAuthResultActivity.PATH.also {
                // The fail page's buttons return to start auth, so it opens beneath.
                Router.getInstance().build("account/auth").go(request.context)
            }
            AuthStatus.Company.PERSON_SUCCEED -> SubmitCompanyInfoActivity.PATH
            AuthStatus.Company.ORG_SUBMITTED -> OrgVerifyAmountActivity.PATH
            AuthStatus.Company.ORG_FAILED -> "auth/orgAuthFail"
            else -> "account/auth"
        }
        request.extras.putInt(FaceAuthResultActivity.ARG_AUTH_TYPE, auth.type)
        return chain.proceed(request.copy(path = path))
    }
}
