/*
 * Hands the player controller one video Surface and keeps it across window rebuilds. The first
 * SurfaceTexture offered is wrapped in a Surface and passed to setSurface. Later offers put the
 * saved texture back on the view instead, and the destroyed callback returns false so the view
 * does not free the texture itself. The owner must call onDestroyed to release both.
 */
package cn.dralatia.android.avsdklite.player.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import cn.dralatia.android.avsdklite.listener._setSurfaceTextureListener
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController

class TextureRenderView(context: Context, private val controller: AbsPlayerController) :
    TextureView(context), IRenderView {

    private var mySurfaceTexture: SurfaceTexture? = null
    private var mySurface: Surface? = null

    init {
        _setSurfaceTextureListener {
            _onSurfaceTextureAvailable { surface, _, _ ->
                if (mySurfaceTexture != null) {
                    surfaceTexture = mySurfaceTexture
                } else {
                    mySurfaceTexture = surface
                    mySurface = Surface(surface)
                    if (mySurface != null) {
                        controller.setSurface(mySurface!!)
                    }
                }
            }
            _onSurfaceTextureDestroyed {
                false
            }
        }
    }

    override fun onDestroyed() {
        mySurface?.release()
        mySurfaceTexture?.release()
    }
}
