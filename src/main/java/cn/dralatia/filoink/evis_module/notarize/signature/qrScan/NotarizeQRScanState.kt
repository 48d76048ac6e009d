package cn.dralatia.filoink.evis_module.notarize.signature.qrScan

import cn.dralatia.filoink.baselib.dto.notarize.RequestNotarizeID
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * The server's answer to a scanned notarisation link: the signing session's id.
 */
data class NotarizeQRScanState(val qrScanReq: Async<RequestNotarizeID> = Uninitialized) : MvRxState
