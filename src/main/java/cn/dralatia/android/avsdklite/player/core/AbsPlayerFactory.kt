package cn.dralatia.android.avsdklite.player.core

import cn.dralatia.android.quredux.Store

/**
 * Abstract player factory.
 */
abstract class AbsPlayerFactory {
    /**
     * Create a player instance with [store].
     * The object of [IState] that given by the [store] is [IPlayer.State]
     */
    abstract fun createPlayer(store: Store<IPlayer.State>): IPlayer
}
