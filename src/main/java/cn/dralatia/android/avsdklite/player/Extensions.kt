/*
 * Returns a new PlayerControllerImpl built from this view and config; it does not assign
 * controller.
 */
package cn.dralatia.android.avsdklite.player

import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl

inline fun QuVideoView.bind(config: AbsPlayerController.Config): AbsPlayerController {
    return PlayerControllerImpl(this, config)
}
