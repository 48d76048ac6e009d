// Stand-in for the LiteAV SDK's push settings (see TXLiveBase): only the camera facing is set.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public void setFrontCamera(boolean frontCamera) {
    }
}
