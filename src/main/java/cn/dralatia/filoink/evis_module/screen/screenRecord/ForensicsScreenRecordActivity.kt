/*
 * Shows the screen-record layout and, when components are set up, asks for RECORD_AUDIO before
 * anything else. Only after that grant does it bind the push view to a config and add
 * ScreenRecorderController, which supplies the recording controls. If the grant is refused,
 * RuntimeDenied gets a close callback and a retry callback. The system back button is swallowed,
 * so leaving goes through the controller's own back icon.
 */
package cn.dralatia.filoink.evis_module.screen.screenRecord

import android.Manifest
import android.os.Bundle
import cn.dralatia.android.livepusher.tx_adapter.TXPusherFactory
import cn.dralatia.android.livepusher_sdk.QuLivePushView
import cn.dralatia.android.livepusher_sdk.bind
import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.evis_module.R

/**
 * The pusher sends the sound as well as the screen, so the microphone permission must be granted
 * before the push view is set up.
 */
val PERMISSIONS = listOf(
    Manifest.permission.RECORD_AUDIO
)


class ForensicsScreenRecordActivity : MVVMBaseActivity() {
    override fun provideLayoutId(): Int = R.layout.activity_forensics_screen_record

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun observeVM(savedInstanceState: Bundle?) {

    }

    override fun initComponents(savedInstanceState: Bundle?) {
        this.requestPermission()
    }


    private fun requestPermission() {
        // The retry callback is this same method, so a refused grant can be asked for again from
        // scratch.
        val deniedListener = RuntimeDenied(this::close, this::requestPermission)
        permission().runtime().permission(PERMISSIONS)
            .denied(deniedListener)
            .granted { this.initializePushView() }
            .start()
    }


    private fun initializePushView(){
        //宿主插拍摄UI功能
        val pushView = findViewById<QuLivePushView>(R.id.push_view)
        // The rear camera is chosen (useFrontCamera = false), and the pusher is built by the TX
        // factory bound to this activity.
        val config = AbsLivePushController.Config(
            parse("url"),useFrontCamera = false,factory = TXPusherFactory(this))
        // Binding comes first, so the delegate class added next attaches to this config before
        // initialize runs.
        pushView.bind(config)
            //宿主自定义添加拍摄UI和事件
            .add(ScreenRecorderController::class.java)
            .initialize(null)
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    // The empty body stops the system back press from finishing the activity.
    override fun onBackPressed() {

    }
}
