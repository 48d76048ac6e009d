/*
 * Runs a camera QR scanner whose decoded text is reported to the server, then routes on the reply.
 * On init it attaches a ZXingLifecycleObserver and asks for camera permission. Only when
 * permission is granted does it configure and start the ZXingView. Denial, or a tap on system
 * settings, finishes the screen. A decoded string goes to QRScanVM.sendReq2Server. observeVM
 * watches the qrScanReq async field: it shows a progress dialog while Loading. On Success it opens
 * the sign-name screen, and on Fail the invalid-QR screen.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.Manifest
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.extensions.checkHasPermission
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel

class QRCodeScanActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_qrcode_scan

    /**
     * Created once on first use and reused for every show and dismiss pair.
     */
    private val reqLoadingDialog by lazy {
        this.createProgressDialog("加载中...")
    }

    override fun initWidget() {
        // init Lifecycle
        ZXingLifecycleObserver(findViewById(R.id.zxingView), lifecycle)
        // checkCamera Permission
        permission(this).runtime().permission(listOf(Manifest.permission.CAMERA)).denied(RuntimeDenied(
            onDenied = { finish() }, onResume = {}, onSysSettingsClick = { finish() })).granted {
            initZXING()
        }.start()
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }
    }

    /**
     * Guard for a direct call without camera permission; it returns silently and scanning never
     * starts.
     */
    private fun initZXING() {
        // Check Camera Permission
        if (!checkHasPermission(this, Manifest.permission.CAMERA)) {
            return
        }
        findViewById<ZXingView>(R.id.zxingView).apply {
            // BarcodeType.ALL with null hints lets the decoder accept every format it supports,
            // not only QR codes.
            setType(BarcodeType.ALL,null)
        }
        // init QRScan handler
        val qrDelegate = QRScanHandler().onScanSuccess { vm.sendReq2Server(it) }.onFail { }
        findViewById<ZXingView>(R.id.zxingView).setDelegate(qrDelegate)
        // Starts detection right after permission is granted; later resumes restart it through the
        // observer's onResume.
        findViewById<ZXingView>(R.id.zxingView).startSpot()
    }


    private val vm: QRScanVM by viewModel()

    override fun observeVM() {
        // UniqueOnly delivers each value once, so a Success or Fail already handled does not
        // navigate again when the activity restarts.
        vm.selectSubscribe(this, NotarizeQRScanState::qrScanReq, UniqueOnly("qrScanReq")) {
            when (it) {
                is Uninitialized, is Loading -> if (it is Loading) reqLoadingDialog.show(supportFragmentManager, "loading")
                is Fail -> {
                    reqLoadingDialog.dismiss()
                    // jump to invalid screen
                    jump2InvalidQRCode(it.error)
                }
                is Success -> {
                    reqLoadingDialog.dismiss()
                    // jump 2 SignName Screen.
                    jump2SignUserName(it())
                }
            }
        }
    }

    private fun jump2SignUserName(resp: RequestNotarizeID) {
        // The id returned by the server, not the scanned one, is handed to the sign-name screen as
        // arg_id.
        Router.getInstance().build("/notarize/signName").with("arg_id", resp.id).go(this)
    }

    private fun jump2InvalidQRCode(error: Throwable) {
        // Falls back to a generic message when the exception carries none.
        Router.getInstance().build("/notarize/invalidQRCode").with("arg_err_msg",
            error.message ?: "未知异常").go(this)
    }

    companion object {
        const val PATH = "/QRCodeScan"
    }

}
