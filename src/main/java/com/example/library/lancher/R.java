package com.example.library.lancher;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int app_banner = 0x7f0800e6;

        private drawable() {
        }

    }

    public static final class id {

        public static int unitySurfaceView = 0x7f0a0587;

        private id() {
        }

    }

    public static final class mipmap {

        public static int app_icon = 0x7f0f0000;
        public static int app_icon_round = 0x7f0f0001;

        private mipmap() {
        }

    }

    public static final class string {

        public static int app_name = 0x7f1200ce;
        public static int com_crashlytics_android_build_id = 0x7f120107;
        public static int default_web_client_id = 0x7f120143;
        public static int game_view_content_description = 0x7f120173;
        public static int gcm_defaultSenderId = 0x7f120174;
        public static int google_api_key = 0x7f120179;
        public static int google_app_id = 0x7f12017a;
        public static int google_crash_reporting_api_key = 0x7f12017b;
        public static int google_storage_bucket = 0x7f12017c;
        public static int project_id = 0x7f1202fd;

        private string() {
        }

    }

    public static final class style {

        public static int BaseUnityTheme = 0x7f13013c;
        public static int UnityThemeSelector = 0x7f130301;
        public static int UnityThemeSelector_Translucent = 0x7f130302;

        private style() {
        }

    }

}
