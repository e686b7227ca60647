package com.dorridex.scms_display_control_app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int white = 2131034881;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 2131099792;
    }

    public static final class drawable {
        private drawable() {}

        public static int btn_bg = 2131165306;
        public static int btn_bg_normal = 2131165307;
        public static int btn_bg_press = 2131165308;
        public static int ic_launcher = 2131165326;
        public static int ic_launcher_background = 2131165327;
        public static int ic_launcher_foreground = 2131165328;
        public static int icon_head = 2131165337;
        public static int left = 2131165338;
        public static int welcome = 2131165413;
    }

    public static final class id {
        private id() {}

        public static int activity_face_unlock = 2131230790;
        public static int btn_compare_model = 2131230820;
        public static int btn_left_return = 2131230821;
        public static int btn_select_pic = 2131230822;
        public static int countdown_text_view = 2131230856;
        public static int countdown_text_view1 = 2131230857;
        public static int doorplate_webView = 2131230884;
        public static int et_personinfo_input_name = 2131230906;
        public static int face_input_facerectview = 2131230910;
        public static int face_input_surfaceview = 2131230911;
        public static int img_snap_face_display = 2131230949;
        public static int loadingPanel = 2131230970;
        public static int rl_img = 2131231099;
        public static int snap_btn_capture = 2131231142;
    }

    public static final class layout {
        private layout() {}

        public static int activity_door_plate = 2131427356;
        public static int activity_face_input = 2131427357;
        public static int activity_face_recognition = 2131427358;
        public static int activity_main = 2131427359;
        public static int dialog_personinfo_input = 2131427376;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 2131689499;
        public static int app_name = 2131689501;
        public static int face_recognition_text = 2131689519;
        public static int face_recognition_time = 2131689520;
        public static int init_face_loading_text = 2131689523;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_Scms_display_control_app = 2131755128;
        public static int Theme_Scms_display_control_app = 2131755634;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
