/*
 * Supplies the video's drawing surface. Its view is a TextureRenderView tied to the controller. It
 * remembers the holder it is given, and when the view is destroyed it tells the render view in
 * that holder to release itself. Player states do not change it.
 */
package cn.dralatia.filoink.media_module.videoPlayer.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl.VH
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate
import cn.dralatia.android.avsdklite.player.render.IRenderView
import cn.dralatia.android.avsdklite.player.render.TextureRenderView
import cn.dralatia.android.quredux.Store

class TextureDelegate(
    controller: AbsPlayerController,
    store: Store<IPlayer.State>
) : BaseDelegate(controller, store) {

    /**
     * Kept only so onViewDestroyed can reach the container view. If onCreateHolder never ran, it
     * stays null and destruction does nothing.
     */
    private var holder: VH? = null
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return TextureRenderView(parent.context, controller)
    }

    override fun onCreateHolder(holder: VH) {
        this.holder = holder
    }

    override fun onBindHolder(holder: VH, state: IPlayer.State) {

    }

    override fun onViewDestroyed() {
        (holder?.containerView as? IRenderView)?.onDestroyed()
    }

    override fun getPriority(): Int {
        return 0
    }

}
