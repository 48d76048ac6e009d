/*
 * Builds IjkPlayer instances bound to the application context, so players never hold the Context
 * that was passed to the factory.
 */
package cn.dralatia.android.avsdklite.ijk_adapter

import android.content.Context
import cn.dralatia.android.avsdklite.player.core.AbsPlayerFactory
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.quredux.Store

class IjkMediaPlayerFactory(
        private val context: Context
) : AbsPlayerFactory() {
    override fun createPlayer(store: Store<IPlayer.State>): IPlayer = IjkPlayer(context.applicationContext, store)
}
