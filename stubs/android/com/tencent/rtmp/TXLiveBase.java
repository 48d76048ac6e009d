// Stand-in for the LiteAV SDK's TXLiveBase (Tencent's live-streaming SDK): its served build is native
// Android code that cannot load on the JVM. No licence server is reached: TXLivePusher's licence
// check refuses every push, whatever licence is set here.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setConsoleEnabled(boolean enabled) {
    }

    public void setLicence(Context context, String licenceUrl, String key) {
    }
}
