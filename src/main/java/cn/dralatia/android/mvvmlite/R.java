package cn.dralatia.android.mvvmlite;

public final class R {
    private R() {
    }
}
