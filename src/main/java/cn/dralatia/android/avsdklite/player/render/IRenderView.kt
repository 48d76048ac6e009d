/*
 * Lets a render view be told to free what it holds.
 */
package cn.dralatia.android.avsdklite.player.render

interface IRenderView {
    fun onDestroyed()
}
