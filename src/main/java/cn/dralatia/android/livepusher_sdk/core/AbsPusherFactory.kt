/*
 * Builds the pusher for a controller, which the pusher receives at creation.
 */
package cn.dralatia.android.livepusher_sdk.core

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController

abstract class AbsPusherFactory {
    abstract fun createPusher(controller: AbsLivePushController): AbsPusher
}
