/*
 * The signature bitmap waits in a field between the two uploads, and one subscription to the view
 * model's request drives the chain. The first Success, with a signature waiting, clears it and
 * starts the signature upload. The next Success, with nothing waiting, closes the dialog and opens
 * the success page. A failure at either step closes the dialog and shows the error.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.graphics.Bitmap
import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.notarize.signature.result.SignatureSucceedActivity
import cn.dralatia.filoink.evis_module.notarize.signature.signName.view.SignNameOperationView
import cn.dralatia.filoink.evis_module.notarize.signature.signName.view.SignaturePadView
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.viewModel
import java.io.File

/**
 * Signs a notarisation session: the user writes the signature, confirms, takes a face photo with the
 * front camera; the photo goes up first, then the signature, then the success page opens.
 */
class SignUserNameActivity : BaseActivity() {
    companion object {
        const val PATH = "/notarize/signName"
    }

    private val vm: SignNameVM by viewModel()

    private val reqLoadingDialog by lazy { createProgressDialog("提交中...") }

    /** The confirmed signature, waiting for the face photo's upload. */
    private var signature: Bitmap? = null

    override fun getLayoutRes(): Int = R.layout.activity_notarize_sign_name

    override fun initWidget() {
        // The session id comes from the arg_id extra of the route; observeVM parses it again for
        // the second upload.
        val id = parse<String>(this, "arg_id")
        findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT, "扫码签名"))
        findViewById<FLAppBar>(R.id.app_bar).onBack { finish() }
        val pad = findViewById<SignaturePadView>(R.id.signaturePad)
        val operation = findViewById<SignNameOperationView>(R.id.operationView)
        operation.getConfirmBtn().setOnClickListener {
            // An empty pad gives null and the tap does nothing; otherwise the bitmap is kept until
            // the photo's upload succeeds.
            signature = pad.signature() ?: return@setOnClickListener
            imagePicker(listOf("image/jpeg")).goForResult(MediaType.FrontCamera)
                .execute { vm.uploadUserPicture(File(it.path!!), id) }
        }
        operation.getResignBtn().setOnClickListener { pad.clear() }
        operation.getCancelBtn().setOnClickListener { finish() }
    }

    override fun observeVM() {
        vm.selectSubscribe(this, SignNameState::request) {
            when (it) {
                is Loading -> if (!reqLoadingDialog.isAdded) reqLoadingDialog.show(supportFragmentManager, "loading")
                is Fail -> {
                    reqLoadingDialog.dismiss()
                    displayError(it.error)
                }
                is Success -> signature?.let { bitmap ->
                    signature = null
                    vm.uploadSignature(bitmap, parse(this, "arg_id"))
                } ?: run {
                    reqLoadingDialog.dismiss()
                    Router.getInstance().build(SignatureSucceedActivity.PATH).go(this)
                }
                else -> Unit
            }
        }
    }
}
