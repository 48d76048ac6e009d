/*
 * Base for delegates that a player controller hosts: each one builds a view, prepares and binds a
 * holder from the store's IPlayer.State, and compareTo orders delegates by ascending getPriority.
 */
package cn.dralatia.android.avsdklite.player.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.quredux.Store

abstract class BaseDelegate(val controller: AbsPlayerController, protected val store: Store<IPlayer.State>) : Comparable<BaseDelegate> {
    open fun onViewDestroyed() {}
    abstract fun getPriority(): Int
    open fun onCreateHolder(holder: PlayerControllerImpl.VH) {}
    /**
     * Every delegate must supply its own view.
     */
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View
    abstract fun onBindHolder(holder: PlayerControllerImpl.VH, state: IPlayer.State)
    /**
     * Compares with branches instead of subtraction, so priorities near Int.MIN_VALUE or
     * Int.MAX_VALUE cannot overflow; priorities 3 and 7 give -1, and equal priorities give 0.
     */
    override fun compareTo(other: BaseDelegate): Int {
        return if (getPriority() < other.getPriority()) -1 else if (getPriority() == other.getPriority()) 0 else 1
    }
}
