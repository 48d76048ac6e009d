/*
 * A TXCloudVideoView that also implements IRenderView, so TXPusher.startCameraPreview can take it
 * through the SDK interface and cast it back; @JvmOverloads adds the two-argument constructor used
 * by XML layouts.
 */
package cn.dralatia.android.livepusher.tx_adapter

import android.content.Context
import android.util.AttributeSet

import cn.dralatia.android.livepusher_sdk.renderview.IRenderView

import com.tencent.rtmp.ui.TXCloudVideoView

class TXRenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null):
    TXCloudVideoView(context, attrs), IRenderView
