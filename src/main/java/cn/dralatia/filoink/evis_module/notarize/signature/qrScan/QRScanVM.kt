/*
 * Turns a scanned QR string into a server notification and publishes the request's progress as
 * qrScanReq state for the scan screen.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import android.net.Uri
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.NotarizeApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel

class QRScanVM(state: NotarizeQRScanState) : BaseViewModel<NotarizeQRScanState>(state) {

    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)

    fun sendReq2Server(qrCodeUrl: String) {
        val url = Uri.parse(qrCodeUrl)
        val id = url.getQueryParameter("id")
        val from = url.getQueryParameter("sourceFrom")
        // execute copies each Loading, Success or Fail value into qrScanReq.
        notarizeApi.notifyServerQRCodeHasScan(id, from).handle().subscribeOnIO().execute { copy(qrScanReq = it) }
    }

}
