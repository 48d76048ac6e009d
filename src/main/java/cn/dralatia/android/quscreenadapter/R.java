package cn.dralatia.android.quscreenadapter;

public final class R {
    private R() {
    }
}
