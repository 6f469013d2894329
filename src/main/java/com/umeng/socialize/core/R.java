package com.umeng.socialize.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131231267;
        public static final int umeng_socialize_btn_bg = 2131231268;
        public static final int umeng_socialize_copy = 2131231269;
        public static final int umeng_socialize_copyurl = 2131231270;
        public static final int umeng_socialize_delete = 2131231271;
        public static final int umeng_socialize_edit_bg = 2131231273;
        public static final int umeng_socialize_menu_default = 2131231275;
        public static final int umeng_socialize_more = 2131231276;
        public static final int umeng_socialize_share_music = 2131231279;
        public static final int umeng_socialize_share_video = 2131231280;
        public static final int umeng_socialize_share_web = 2131231281;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296818;
        public static final int root = 2131296875;
        public static final int socialize_image_view = 2131296934;
        public static final int socialize_text_view = 2131296935;
        public static final int umeng_back = 2131297155;
        public static final int umeng_del = 2131297156;
        public static final int umeng_image_edge = 2131297157;
        public static final int umeng_share_btn = 2131297158;
        public static final int umeng_share_icon = 2131297159;
        public static final int umeng_socialize_follow = 2131297160;
        public static final int umeng_socialize_follow_check = 2131297161;
        public static final int umeng_socialize_share_bottom_area = 2131297162;
        public static final int umeng_socialize_share_edittext = 2131297163;
        public static final int umeng_socialize_share_titlebar = 2131297164;
        public static final int umeng_socialize_share_word_num = 2131297165;
        public static final int umeng_socialize_titlebar = 2131297166;
        public static final int umeng_title = 2131297167;
        public static final int umeng_web_title = 2131297168;
        public static final int webView = 2131297196;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493127;
        public static final int umeng_socialize_oauth_dialog = 2131493145;
        public static final int umeng_socialize_share = 2131493146;

        private layout() {
        }
    }

    public static final class string {
        public static final int umeng_socialize_sharetodouban = 2131755306;
        public static final int umeng_socialize_sharetolinkin = 2131755307;
        public static final int umeng_socialize_sharetorenren = 2131755308;
        public static final int umeng_socialize_sharetosina = 2131755309;
        public static final int umeng_socialize_sharetotencent = 2131755310;
        public static final int umeng_socialize_sharetotwitter = 2131755311;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131821038;
        public static final int umeng_socialize_popup_dialog = 2131821287;

        private style() {
        }
    }
}
