// Stand-in for the LiteAV SDK's push listener (see TXLiveBase).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle params);

    void onNetStatus(Bundle status);
}
