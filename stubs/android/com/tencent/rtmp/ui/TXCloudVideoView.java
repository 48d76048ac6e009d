// Stand-in for the LiteAV SDK's camera preview view (see com.tencent.rtmp.TXLiveBase): a plain
// FrameLayout, since no camera frames exist on the JVM.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
