package com.lanriren.unity;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int sg_btn_08 = 2131165302;
        public static final int sg_btn_09 = 2131165303;
        public static final int sg_common_corners_bg = 2131165304;
        public static final int sg_login_kuang_00 = 2131165305;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_back = 2131230814;
        public static final int dialog_close = 2131230816;
        public static final int dialog_sure = 2131230817;
        public static final int main = 2131230850;
        public static final int sg_webview = 2131230897;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int sg_privacy_confirm_view = 2131427386;
        public static final int sg_privacy_view = 2131427387;

        private layout() {
        }
    }

    public static final class string {
        public static final int pay_result_callback_msg = 2131624010;
        public static final int sg_private_close = 2131624013;
        public static final int sg_private_confirm_back = 2131624014;
        public static final int sg_private_confirm_sure = 2131624015;
        public static final int sg_private_content = 2131624016;
        public static final int sg_private_sure = 2131624017;
        public static final int sg_private_titile = 2131624018;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_App_FullScreen = 2131689781;

        private style() {
        }
    }
}
