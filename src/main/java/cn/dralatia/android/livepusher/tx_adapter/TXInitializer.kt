/*
 * Sets up the Tencent live SDK: switches its console log on or off and registers the license and
 * key against the application context held by the initializer.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.content.Context

import cn.dralatia.android.livepusher_sdk.core.Initializer

import com.tencent.rtmp.TXLiveBase

class TXInitializer(private val appContext: Context): Initializer {

    override fun initialize(useLogger: Boolean, key: String, license: String) {
        TXLiveBase.setConsoleEnabled(useLogger)
        TXLiveBase.getInstance().setLicence(appContext, license, key)
    }

}
