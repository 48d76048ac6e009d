package cn.dralatia.filoink.account_module.auth.faceDetect

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import com.airbnb.mvrx.MvRxState

data class FaceDetectState(val authResult: FLResult<AuthInfoResp>? = null) : MvRxState

class FaceDetectVM(state: FaceDetectState) : BaseViewModel<FaceDetectState>(state) {

    /**
     * Each polled answer becomes the state; the polling ends with the view model, or with a
     * failed request.
     */
    fun startLoop() {
        FaceAuthRepository().startLooper().subscribe({ setState { copy(authResult = it) } }, {}).disposeOnClear()
    }
}
