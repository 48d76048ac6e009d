package cn.dralatia.android.avsdklite.ijk_adapter;

public final class R {
    private R() {
    }
}
