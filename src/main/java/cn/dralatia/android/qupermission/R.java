package cn.dralatia.android.qupermission;

public final class R {
    private R() {
    }
}
