// Stand-in for the LiteAV SDK's RTMP pusher (see TXLiveBase): a camera, a screen capture and a
// streaming service, none of which exists on the JVM. The camera and the screen capture report on
// the main thread that they started, as the device does; there is no camera to switch and no flash
// to light. The licence check refuses every push start (-5), so no stream is ever sent.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final int LICENCE_INVALID = -5;
    private static final int EVT_OPEN_CAMERA_SUCC = 1003;
    private static final int EVT_SCREEN_CAPTURE_SUCC = 1004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public int startPusher(String url) {
        return LICENCE_INVALID;
    }

    public void stopPusher() {
    }

    public boolean isPushing() {
        return false;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        report(EVT_OPEN_CAMERA_SUCC);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void startScreenCapture() {
        report(EVT_SCREEN_CAPTURE_SUCC);
    }

    public void stopScreenCapture() {
    }

    public void switchCamera() {
    }

    public void turnOnFlashLight(boolean enable) {
    }

    private void report(int event) {
        handler.post(() -> {
            if (listener != null) listener.onPushEvent(event, new Bundle());
        });
    }
}
