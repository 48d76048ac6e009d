/*
 * Adapts TextureView.SurfaceTextureListener to optional lambdas that are set through the
 * underscore-prefixed methods. Each framework callback forwards its surface and sizes to the
 * stored block, and does nothing when that block is absent. The stored blocks accept nullable
 * surfaces, while the overridden callbacks receive non-null ones.
 */
package cn.dralatia.android.avsdklite.listener

import android.graphics.SurfaceTexture
import android.view.TextureView

class SurfaceTextureListenerImpl: TextureView.SurfaceTextureListener {
    private var onSurfaceTextureSizeChanged: ((surface: SurfaceTexture?, width: Int, height: Int) -> Unit)? = null
    private var onSurfaceTextureUpdated: ((surface: SurfaceTexture?) -> Unit)? = null
    private var onSurfaceTextureDestroyed: ((surface: SurfaceTexture?) -> Boolean)? = null
    private var onSurfaceTextureAvailable: ((surface: SurfaceTexture?, width: Int, height: Int) -> Unit)? = null

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) { onSurfaceTextureSizeChanged?.invoke(surfaceTexture, width, height) }
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { onSurfaceTextureUpdated?.invoke(surface) }
    /**
     * With no destroyed block the result is false. That tells TextureView not to release the
     * SurfaceTexture itself, leaving its release to the listener's side.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return onSurfaceTextureDestroyed?.invoke(surface) ?: false }
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) { onSurfaceTextureAvailable?.invoke(surface, width, height) }

    fun _onSurfaceTextureAvailable(block: (surface: SurfaceTexture?, width: Int, height: Int) -> Unit) { onSurfaceTextureAvailable = block }
    fun _onSurfaceTextureDestroyed(block: (surface: SurfaceTexture?) -> Boolean) { onSurfaceTextureDestroyed = block }
    fun _onSurfaceTextureSizeChanged(block: (surface: SurfaceTexture?, width: Int, height: Int) -> Unit) { onSurfaceTextureSizeChanged = block }
    fun _onSurfaceTextureUpdated(block: (surface: SurfaceTexture?) -> Unit) { onSurfaceTextureUpdated = block }
}
