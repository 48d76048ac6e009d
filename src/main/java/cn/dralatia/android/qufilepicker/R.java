package cn.dralatia.android.qufilepicker;

public final class R {
    private R() {
    }
}
