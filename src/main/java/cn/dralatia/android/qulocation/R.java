package cn.dralatia.android.qulocation;

public final class R {
    private R() {
    }
}
