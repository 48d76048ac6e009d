/*
 * Adapts Tencent's TXLivePusher to the SDK's AbsPusher: the controller supplies camera facing and
 * push URL, and push events and start results go back to it as dispatched actions. initialize must
 * run first, since every other call goes through the nullable txLivePusher and does nothing while
 * it is null. Whether a push is running is read from the Tencent pusher itself, while flashlight
 * state and push start time are kept here.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.content.Context
import android.os.Bundle
import android.os.SystemClock

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.CONNECT_SUCCEED
import cn.dralatia.android.livepusher_sdk.core.OPEN_CAMERA_SUCCEED
import cn.dralatia.android.livepusher_sdk.core.PUSH_PREPARED
import cn.dralatia.android.livepusher_sdk.core.PUSH_STOPPED
import cn.dralatia.android.livepusher_sdk.core.SCREEN_CAPTURE_FAILED
import cn.dralatia.android.livepusher_sdk.core.SCREEN_CAPTURE_SUCCEED
import cn.dralatia.android.livepusher_sdk.renderview.IRenderView

import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Return codes of TXLivePusher.startPusher handled in startPusher; any other code dispatches
 * nothing.
 */
private const val CODE_SUCCEED = 0
private const val CODE_FAILED = -1
private const val CODE_LICENSE_INVALID = -5

class TXPusher(private val appContext: Context,
               private val controller: AbsLivePushController): AbsPusher() {
    /**
     * Kept here because the flashlight is toggled, not set; it starts off, so the first trigger
     * turns it on.
     */
    private var isFlashLightOpen: Boolean = false
    private var txLivePusher: TXLivePusher? = null
    /**
     * Uptime in ms at the last accepted start; read by duration() only while isPushing is true.
     */
    private var recordAt: Long = -1

    private val pushListener = object : ITXLivePushListener{
        // Network statistics are ignored.
        override fun onNetStatus(status: Bundle) {
        }

        override fun onPushEvent(event: Int, params: Bundle) {
            // Push events map to controller info codes CONNECT_SUCCEED, PUSH_PREPARED,
            // OPEN_CAMERA_SUCCEED, SCREEN_CAPTURE_SUCCEED and SCREEN_CAPTURE_FAILED; PUSH_STOPPED
            // comes from stopPusher and a refused start. Other events are dropped.
            when(event){
                // 推流连接成功
                1001 -> {
                    _dispatch(
                        Action.OnInfo(CONNECT_SUCCEED, "connect succeed")
                    )
                }

                // 开始推流
                1002 -> {
                    _dispatch(
                        Action.OnInfo(PUSH_PREPARED, "push begin")
                    )
                }

                // 摄像头打开成功
                1003 -> {
                    _dispatch(
                        Action.OnInfo(OPEN_CAMERA_SUCCEED, "open camera succeed")
                    )
                }

                // 录屏启动成功
                1004 -> {
                    _dispatch(
                        Action.OnInfo(SCREEN_CAPTURE_SUCCEED, "screen capture start succeed")
                    )
                }

                // 录屏启动失败
                -1308 -> {
                    _dispatch(
                        Action.OnInfo(SCREEN_CAPTURE_FAILED, "screen capture start failed")
                    )
                }
            }
        }
    }


    override fun initialize() {
        txLivePusher = TXLivePusher(appContext).apply {
            // Camera facing is fixed from the controller at this point; later changes go through
            // switchCamera.
            setConfig(TXLivePushConfig().also { config ->
                config.setFrontCamera(controller.useFrontCamera())
            })
            setPushListener(pushListener)
        }
    }

    override fun startPusher() {
        // Stops a second call from restarting a running push and resetting recordAt.
        if (isPushing()) return
        // A null pusher yields null, which matches no branch, so nothing is dispatched.
        when(txLivePusher?.startPusher(controller.getRtmpUrl())){
            CODE_SUCCEED -> {
                // Only the start time is recorded here; connect and begin events arrive later
                // through pushListener.
                recordAt = SystemClock.uptimeMillis()
            }

            // A refused start leaves the push at PUSH_STOPPED, so a delegate that starts the push on
            // SCREEN_CAPTURE_SUCCEED is not asked again by the state this error makes.
            CODE_FAILED -> {
                // The info goes out before the error, so the controller sees the stopped push
                // first.
                _dispatch(Action.OnInfo(PUSH_STOPPED, "push stopped"))
                _dispatch(
                    Action.OnError(Throwable("CODE_FAILED"))
                )
            }

            CODE_LICENSE_INVALID -> {
                _dispatch(Action.OnInfo(3, "push stopped"))
                _dispatch(
                    Action.OnError(Throwable("CODE_LICENSE_INVALID"))
                )
            }
        }
    }

    override fun stopPusher() {
        // A stop while idle returns early and dispatches nothing.
        if (!isPushing()) return
        txLivePusher?.stopPusher()
        // 推流已停止
        _dispatch(Action.OnInfo(PUSH_STOPPED, "push stopped"))
    }

    override fun duration(): Long {
        return if (isPushing()){
            // Example: accepted at uptime 5000 ms, queried at 65000 ms gives 60000 ms.
            SystemClock.uptimeMillis() - recordAt
        } else {
             0
        }
    }

    override fun startCameraPreview(renderView: IRenderView?) {
        (renderView as? TXCloudVideoView)?.let {
            txLivePusher?.startCameraPreview(it)
        }
    }

    override fun stopCameraPreview() {
        txLivePusher?.stopCameraPreview(true)
    }

    override fun startScreenCapture() {
        txLivePusher?.startScreenCapture()
    }

    override fun stopScreenCapture() {
        txLivePusher?.stopScreenCapture()
    }

    override fun switchCamera() {
        txLivePusher?.switchCamera()
    }

    override fun triggerFlashlight() {
        // The flag flips before the call, so isFlashLightOpen reports the requested state, not one
        // read back from the pusher.
        isFlashLightOpen = !isFlashLightOpen
        txLivePusher?.turnOnFlashLight(isFlashLightOpen)
    }

    override fun isPushing(): Boolean {
        // False before initialize.
        return txLivePusher?.isPushing ?: false
    }

    override fun isFlashLightOpen(): Boolean {
        return isFlashLightOpen
    }

    /**
     * Routes every action from the listener and from start and stop to the controller given at
     * construction.
     */
    private fun _dispatch(action: Action){
        controller.dispatch(action)
    }
}
