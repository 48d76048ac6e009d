package cn.dralatia.android.qumvvmlite;

public final class R {
    private R() {
    }
}
