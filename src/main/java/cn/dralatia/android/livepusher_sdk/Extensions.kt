/*
 * Binds a push view to a controller by building a LivePushControllerImpl over this view and the
 * given config.
 */
package cn.dralatia.android.livepusher_sdk

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.controller.LivePushControllerImpl

fun QuLivePushView.bind(config: AbsLivePushController.Config): AbsLivePushController =
    LivePushControllerImpl(this, config)
