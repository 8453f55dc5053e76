package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int upush_notification_content_color = 2131034911;
        public static final int upush_notification_title_color = 2131034912;

        private color() {
        }
    }

    public static final class id {
        public static final int upush_notification_app_name = 2131231244;
        public static final int upush_notification_banner = 2131231245;
        public static final int upush_notification_content = 2131231246;
        public static final int upush_notification_content_layout = 2131231247;
        public static final int upush_notification_date = 2131231248;
        public static final int upush_notification_large_iv = 2131231249;
        public static final int upush_notification_shade_iv = 2131231250;
        public static final int upush_notification_small_icon = 2131231251;
        public static final int upush_notification_title = 2131231252;
        public static final int upush_notification_top_layout = 2131231253;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_notification_banner_layout = 2131427451;
        public static final int upush_notification_shade_layout = 2131427452;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;

        private string() {
        }
    }
}
