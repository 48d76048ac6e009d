package cn.dralatia.android.quredux;

public final class R {
    private R() {
    }
}
