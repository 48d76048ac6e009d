package cn.dralatia.filoink.evis_module.notarize.signature.signName

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

/**
 * The last upload, face photo or signature, as the server answered it.
 */
data class SignNameState(val request: Async<Unit> = Uninitialized) : MvRxState
