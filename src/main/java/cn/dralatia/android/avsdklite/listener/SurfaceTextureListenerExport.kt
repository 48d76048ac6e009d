/*
 * Builds a SurfaceTextureListenerImpl, lets init register its blocks, then assigns it as the
 * texture view's surface texture listener.
 */
package cn.dralatia.android.avsdklite.listener

import android.view.TextureView

/*----export for SurfaceTextureListener--------------------------------------------------------------------*/
// listener: TextureView#setSurfaceTextureListener
inline fun TextureView._setSurfaceTextureListener(init: SurfaceTextureListenerImpl.() -> Unit) {
    surfaceTextureListener = SurfaceTextureListenerImpl().apply(init)
}
