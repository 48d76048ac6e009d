package cn.dralatia.android.quuikit;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dialog_bottom_anim_in = 2130771996;
        public static final int dialog_bottom_anim_out = 2130771997;
        public static final int dialog_scale_anim_in = 2130771998;
        public static final int dialog_scale_anim_out = 2130771999;

        private anim() {
        }
    }

    public static final class attr {
        public static final int qu_uikit_countdown_widget_highlight = 2130903574;
        public static final int qu_uikit_countdown_widget_interval = 2130903575;
        public static final int qu_uikit_countdown_widget_normal = 2130903576;
        public static final int qu_uikit_countdown_widget_total = 2130903577;
        public static final int qu_uikit_flex_layout_color = 2130903578;
        public static final int qu_uikit_flex_layout_hor_spacing = 2130903579;
        public static final int qu_uikit_flex_layout_ver_spacing = 2130903580;
        public static final int qu_uikit_progress_background_color = 2130903581;
        public static final int qu_uikit_progress_color = 2130903582;
        public static final int qu_uikit_progress_max_value = 2130903583;
        public static final int qu_uikit_progress_stroke_width = 2130903584;
        public static final int qu_uikit_spin_view_size = 2130903585;
        public static final int qu_uikit_ui_button_border_color = 2130903586;
        public static final int qu_uikit_ui_button_border_width = 2130903587;
        public static final int qu_uikit_ui_button_color = 2130903588;
        public static final int qu_uikit_ui_button_radius = 2130903589;
        public static final int qu_uikit_ui_textview_disabled_alpha = 2130903590;
        public static final int qu_uikit_ui_textview_pressed_alpha = 2130903591;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int bg_common_loading_dialog = 2131165278;
        public static final int bg_common_round_dialog = 2131165279;
        public static final int bg_default_toast = 2131165280;
        public static final int bg_et = 2131165281;
        public static final int bg_et_text_cursor = 2131165282;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_container = 2131230821;
        public static final int btn_negative = 2131230837;
        public static final int btn_positive = 2131230845;
        public static final int container = 2131230875;
        public static final int divider = 2131230907;
        public static final int iv_icon = 2131231012;
        public static final int iv_img = 2131231014;
        public static final int loading = 2131231035;
        public static final int rcv_list = 2131231093;
        public static final int root = 2131231111;
        public static final int tv_content = 2131231222;
        public static final int tv_retry = 2131231240;
        public static final int tv_title = 2131231243;

        private id() {
        }
    }

    public static final class layout {
        public static final int auth_code_default = 2131427402;
        public static final int delegate_divider = 2131427430;
        public static final int delegate_space = 2131427440;
        public static final int dialog_delegate_alert = 2131427459;
        public static final int dialog_delegate_bottomsheet = 2131427460;
        public static final int dialog_delegate_common = 2131427461;
        public static final int dialog_delegate_listitem = 2131427467;
        public static final int dialog_delegate_loading = 2131427468;
        public static final int indicator_triangle = 2131427492;
        public static final int toast_delegate_default = 2131427506;
        public static final int uikit_layout_loadmore = 2131427507;
        public static final int uikit_status_layout = 2131427508;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_status_loading = 2131558468;
        public static final int ic_status_network_error = 2131558469;
        public static final int ic_triangle = 2131558470;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int UIKit_QuDialog = 2131689851;
        public static final int dialog_bottom_anim = 2131689974;
        public static final int dialog_scale_anim = 2131689975;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CountDownTextView_qu_uikit_countdown_widget_highlight = 0;
        public static final int CountDownTextView_qu_uikit_countdown_widget_interval = 1;
        public static final int CountDownTextView_qu_uikit_countdown_widget_normal = 2;
        public static final int CountDownTextView_qu_uikit_countdown_widget_total = 3;
        public static final int[] CountDownTextView = {
                2130903574,
                2130903575,
                2130903576,
                2130903577
        };
        public static final int QuFlexLayout_qu_uikit_flex_layout_color = 0;
        public static final int QuFlexLayout_qu_uikit_flex_layout_hor_spacing = 1;
        public static final int QuFlexLayout_qu_uikit_flex_layout_ver_spacing = 2;
        public static final int[] QuFlexLayout = {
                2130903578,
                2130903579,
                2130903580
        };
        public static final int QuProgressbar_qu_uikit_progress_background_color = 0;
        public static final int QuProgressbar_qu_uikit_progress_color = 1;
        public static final int QuProgressbar_qu_uikit_progress_max_value = 2;
        public static final int QuProgressbar_qu_uikit_progress_stroke_width = 3;
        public static final int[] QuProgressbar = {
                2130903581,
                2130903582,
                2130903583,
                2130903584
        };
        public static final int SpinView_android_color = 0;
        public static final int SpinView_qu_uikit_spin_view_size = 1;
        public static final int[] SpinView = {
                16843173,
                2130903585
        };
        public static final int UIButton_qu_uikit_ui_button_border_color = 0;
        public static final int UIButton_qu_uikit_ui_button_border_width = 1;
        public static final int UIButton_qu_uikit_ui_button_color = 2;
        public static final int UIButton_qu_uikit_ui_button_radius = 3;
        public static final int[] UIButton = {
                2130903586,
                2130903587,
                2130903588,
                2130903589
        };
        public static final int UITextView_qu_uikit_ui_textview_disabled_alpha = 0;
        public static final int UITextView_qu_uikit_ui_textview_pressed_alpha = 1;
        public static final int[] UITextView = {
                2130903590,
                2130903591
        };

        private styleable() {
        }
    }
}
