/*
 * Defines the pusher contract the controller drives, plus the Store types that track its status.
 * Actions are reduced into State by internalReducer: OnInfo sets code and info, OnError records an
 * error, and OnTick refreshes updatedAt.
 */
package cn.dralatia.android.livepusher_sdk.core

import cn.dralatia.android.livepusher_sdk.renderview.IRenderView
import cn.dralatia.android.quredux.IState

/**
 * Status codes carried by OnInfo and stored in State.code.
 */
const val IDLE = -1
const val CONNECT_SUCCEED = 1
const val PUSH_PREPARED = 2
const val PUSH_STOPPED = 3
const val OPEN_CAMERA_SUCCEED = 4
const val SCREEN_CAPTURE_SUCCEED = 5
const val SCREEN_CAPTURE_FAILED = 6

abstract class AbsPusher {
    abstract fun initialize()

    abstract fun startCameraPreview(renderView: IRenderView?)

    abstract fun startPusher()

    abstract fun stopPusher()

    abstract fun stopCameraPreview()

    abstract fun startScreenCapture()

    abstract fun stopScreenCapture()

    abstract fun switchCamera()

    abstract fun triggerFlashlight()

    abstract fun isPushing(): Boolean

    abstract fun isFlashLightOpen(): Boolean

    abstract fun duration(): Long

    /**
     * These actions extend the quredux Action type, which lets them flow through Store.dispatch
     * and its middleware.
     */
    sealed class Action : cn.dralatia.android.quredux.Action {
        data class OnError(val e: Throwable) : Action()
        data class OnInfo(val code: Int, val msg: String) : Action()
        object OnTick : Action()
    }

    /**
     * code holds one of the codes above, starting at IDLE; updatedAt is an uptimeMillis stamp
     * refreshed by OnTick.
     */
    data class State(
            @Code val code: Int,
            val updatedAt: Long,
            val error: Throwable? = null,
            val info: String
    ) : IState

    annotation class Code
}
