package com.selbevia.baobei;

public final class R {
    private R() {}

    public static final class anim {
        public static final int dialog_progress_anim = 0x7f010018;

        private anim() {}
    }

    public static final class attr {
        public static final int splitAngle = 0x7f0300e3;
        public static final int startAngle = 0x7f0300e6;
        public static final int swipeAngle = 0x7f0300ef;

        private attr() {}
    }

    public static final class color {
        public static final int app_bg_color = 0x7f05001d;
        public static final int bk_color = 0x7f050022;
        public static final int black = 0x7f050023;
        public static final int blue = 0x7f050024;
        public static final int bottomBg = 0x7f050025;
        public static final int btn_color = 0x7f05002c;
        public static final int colorAccent = 0x7f05002f;
        public static final int colorPrimary = 0x7f050030;
        public static final int colorPrimaryDark = 0x7f050031;
        public static final int divider = 0x7f050041;
        public static final int gray = 0x7f050049;
        public static final int jinse = 0x7f05004c;
        public static final int load_bg_color = 0x7f05004d;
        public static final int orange = 0x7f05005c;
        public static final int text_ca = 0x7f050071;
        public static final int white = 0x7f050074;

        private color() {}
    }

    public static final class drawable {
        public static final int back = 0x7f07004f;
        public static final int kp_img = 0x7f07006d;
        public static final int lback = 0x7f07006e;
        public static final int lbottom = 0x7f07006f;
        public static final int lcenter = 0x7f070070;
        public static final int loading = 0x7f070071;
        public static final int loading_anim = 0x7f070072;
        public static final int loading_radius = 0x7f070073;
        public static final int loginbtnselect = 0x7f070074;
        public static final int lun_top = 0x7f070075;
        public static final int progressbar_loading = 0x7f070082;
        public static final int progressbar_style = 0x7f070083;
        public static final int radius = 0x7f070085;
        public static final int tip_selector = 0x7f070088;
        public static final int wwlerror = 0x7f07008b;
        public static final int z1 = 0x7f07008c;
        public static final int z2 = 0x7f07008d;
        public static final int z3 = 0x7f07008e;
        public static final int z4 = 0x7f07008f;
        public static final int z5 = 0x7f070090;
        public static final int z6 = 0x7f070091;
        public static final int z7 = 0x7f070092;

        private drawable() {}
    }

    public static final class id {
        public static final int back = 0x7f080041;
        public static final int back_image = 0x7f080042;
        public static final int btnCode = 0x7f080046;
        public static final int btn_layout_line = 0x7f080047;
        public static final int btn_line = 0x7f080048;
        public static final int code = 0x7f08004e;
        public static final int common = 0x7f080050;
        public static final int down = 0x7f08005a;
        public static final int endr = 0x7f08005e;
        public static final int img = 0x7f08006b;
        public static final int ivBackGround = 0x7f08006e;
        public static final int ivProgress = 0x7f08006f;
        public static final int lcenter = 0x7f080070;
        public static final int ll_loading = 0x7f080076;
        public static final int ll_username = 0x7f080077;
        public static final int loadingIv = 0x7f080078;
        public static final int loginBtn = 0x7f080079;
        public static final int pb1 = 0x7f080086;
        public static final int refresh = 0x7f080098;
        public static final int right_image = 0x7f08009a;
        public static final int sImg = 0x7f08009c;
        public static final int startr = 0x7f0800b7;
        public static final int tipCancel = 0x7f0800cd;
        public static final int tipContent = 0x7f0800ce;
        public static final int tipOk = 0x7f0800cf;
        public static final int tipTitle = 0x7f0800d0;
        public static final int tip_btn_layout = 0x7f0800d1;
        public static final int title_layout = 0x7f0800d4;
        public static final int title_text = 0x7f0800d6;
        public static final int tvText = 0x7f0800d9;
        public static final int userName = 0x7f0800de;
        public static final int webRoot = 0x7f0800e3;
        public static final int webview = 0x7f0800e4;
        public static final int zx_head_layout = 0x7f0800e8;

        private id() {}
    }

    public static final class layout {
        public static final int activity_launcher = 0x7f0b001d;
        public static final int activity_login = 0x7f0b001e;
        public static final int activity_web = 0x7f0b001f;
        public static final int common_back = 0x7f0b0020;
        public static final int dialog_layout = 0x7f0b0022;
        public static final int loading_dialog = 0x7f0b0024;
        public static final int progress_dialog = 0x7f0b002b;
        public static final int tip_dialog = 0x7f0b0038;

        private layout() {}
    }

    public static final class mipmap {
        public static final int icon_y = 0x7f0c0000;
        public static final int refresh = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static final int alivc_common_no_camera_permission = 0x7f0e001f;
        public static final int alivc_common_no_read_external_storage_permission = 0x7f0e0020;
        public static final int alivc_common_no_read_phone_state_permission = 0x7f0e0021;
        public static final int alivc_common_no_record_audio_permission = 0x7f0e0022;
        public static final int alivc_common_no_record_bluetooth_permission = 0x7f0e0023;
        public static final int alivc_common_no_write_external_storage_permission = 0x7f0e0024;
        public static final int app_name = 0x7f0e0028;

        private string() {}
    }

    public static final class style {
        public static final int Custom_Progress = 0x7f0f00a2;
        public static final int MyDialog = 0x7f0f00a3;

        private style() {}
    }

    public static final class styleable {
        public static final int FaceView2_splitAngle = 0x00000000;
        public static final int FaceView2_startAngle = 0x00000001;
        public static final int FaceView2_swipeAngle = 0x00000002;
        public static final int[] FaceView2 = { 0x7f0300e3, 0x7f0300e6, 0x7f0300ef };

        private styleable() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f110000;
        public static final int provider_paths = 0x7f110001;

        private xml() {}
    }
}
