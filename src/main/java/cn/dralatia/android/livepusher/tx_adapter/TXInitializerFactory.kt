/*
 * Builds a TXInitializer from the application context of the given context, so the initializer
 * keeps no reference to a shorter-lived context.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.content.Context

import cn.dralatia.android.livepusher_sdk.core.AbsInitializerFactory
import cn.dralatia.android.livepusher_sdk.core.Initializer

class TXInitializerFactory(
    private val context: Context): AbsInitializerFactory() {

    override fun createInitializer(): Initializer {
        return TXInitializer(
            context.applicationContext
        )
    }

}
