/*
 * Answers every native invoke event from IjkMediaPlayer with true and takes no other action.
 */
package cn.dralatia.android.avsdklite.ijk_adapter

import android.os.Bundle
import tv.danmaku.ijk.media.player.IjkMediaPlayer

internal object IjkPlayerNativeInvokeListener : IjkMediaPlayer.OnNativeInvokeListener {
    override fun onNativeInvoke(what: Int, args: Bundle?) = true
}
