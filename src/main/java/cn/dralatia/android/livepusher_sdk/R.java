package cn.dralatia.android.livepusher_sdk;

public final class R {
    private R() {
    }
}
