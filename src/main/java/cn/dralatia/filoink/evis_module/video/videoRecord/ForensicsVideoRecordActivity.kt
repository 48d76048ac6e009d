/*
 * Asks for microphone and camera permission, then builds the live push view with a pusher from
 * TXPusherFactory and a VideoRecorderController. The granted callback and the second RuntimeDenied
 * callback both run the same setup. The first RuntimeDenied callback closes the screen.
 */
package cn.dralatia.filoink.evis_module.video.videoRecord

import android.Manifest
import android.os.Bundle

import cn.dralatia.android.livepusher.tx_adapter.TXPusherFactory
import cn.dralatia.android.livepusher.tx_adapter.TXRenderView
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
 * Both permissions are asked for in one runtime request when the screen starts.
 */
private val PERMISSIONS = listOf(
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.CAMERA)

class ForensicsVideoRecordActivity : MVVMBaseActivity() {

  override fun initComponents(savedInstanceState: Bundle?) {
    requestPermission()
  }

  override fun initState(savedInstanceState: Bundle?) {
  }

  override fun observeVM(savedInstanceState: Bundle?) {
  }

  override fun provideLayoutId(): Int = R.layout.activity_forensics_video_record

  private fun requestPermission() {
    permission().runtime()
        .permission(PERMISSIONS)
        .denied(RuntimeDenied({
          close()
        }, {
          initializePushView()
        }))
        .granted {
          initializePushView()
        }.start()
  }

  // The steps run in this order: the config is bound to the push view, the controller is added,
  // and the view is then initialized against the render view in the same layout.
  private fun initializePushView() {
    findViewById<QuLivePushView>(R.id.push_view)
        .bind(
            AbsLivePushController.Config(parse("url"), false,
                TXPusherFactory(this@ForensicsVideoRecordActivity)))
        .add<VideoRecorderController>()
        .initialize(findViewById<TXRenderView>(R.id.render_view))
  }

  // The screen is finished through QuActivityManager and not through the activity's own finish().
  private fun close() {
    QuActivityManager.INSTANCE.finishActivity()
  }

}
