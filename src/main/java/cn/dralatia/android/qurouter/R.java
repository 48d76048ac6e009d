package cn.dralatia.android.qurouter;

public final class R {
    private R() {
    }
}
