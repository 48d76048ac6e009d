/*
 * Creates a new TXPusher per call, wired to the given controller and to the application context of
 * the stored context rather than the context itself.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.content.Context

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.AbsPusherFactory

class TXPusherFactory(private val context: Context):
    AbsPusherFactory() {

    override fun createPusher(controller: AbsLivePushController): AbsPusher {
        return TXPusher(
            context.applicationContext,
            controller
        )
    }
}
