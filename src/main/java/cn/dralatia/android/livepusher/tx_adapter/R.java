package cn.dralatia.android.livepusher.tx_adapter;

public final class R {
    private R() {
    }
}
