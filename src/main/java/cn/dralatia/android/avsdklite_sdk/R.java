package cn.dralatia.android.avsdklite_sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int avsdklite_wave_view_count = 2130903092;
        public static final int avsdklite_wave_view_max_Amplitude = 2130903093;
        public static final int avsdklite_wave_view_rect_height = 2130903094;
        public static final int avsdklite_wave_view_rect_width = 2130903095;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int QuWaveView_avsdklite_wave_view_count = 0;
        public static final int QuWaveView_avsdklite_wave_view_max_Amplitude = 1;
        public static final int QuWaveView_avsdklite_wave_view_rect_height = 2;
        public static final int QuWaveView_avsdklite_wave_view_rect_width = 3;
        public static final int[] QuWaveView = {
                2130903092,
                2130903093,
                2130903094,
                2130903095
        };

        private styleable() {
        }
    }
}
