package cn.dralatia.android.qulivedata;

public final class R {
    private R() {
    }
}
