package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import cn.bingoogolapple.qrcode.core.QRCodeView

/**
 * The scanner's delegate: a read code goes to the success block, a camera that can't open to the
 * fail block.
 */
class QRScanHandler : QRCodeView.Delegate {
    private var onSuccess: (String) -> Unit = {}
    private var onFail: () -> Unit = {}

    fun onScanSuccess(block: (String) -> Unit) = apply { onSuccess = block }

    fun onFail(block: () -> Unit) = apply { onFail = block }

    override fun onScanQRCodeSuccess(result: String) = onSuccess(result)

    override fun onScanQRCodeOpenCameraError() = onFail()
}
