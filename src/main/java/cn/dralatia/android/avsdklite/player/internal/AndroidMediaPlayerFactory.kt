/*
 * Creates an AndroidMediaPlayer bound to the given store, passing the application context so the
 * player does not keep a short-lived context such as an Activity.
 */
package cn.dralatia.android.avsdklite.player.internal

import android.content.Context

import cn.dralatia.android.avsdklite.player.core.AbsPlayerFactory
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.quredux.Store

class AndroidMediaPlayerFactory(private val context: Context) : AbsPlayerFactory() {
    override fun createPlayer(store: Store<IPlayer.State>): IPlayer {
        return AndroidMediaPlayer(context.applicationContext, store)
    }
}
