package com.umeng.message.push;

public final class  R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_union_close = 2131232092;
        public static final int umeng_union_close2 = 2131232093;
        public static final int umeng_union_floating_admark = 2131232094;
        public static final int umeng_union_floating_close = 2131232095;
        public static final int umeng_union_mark = 2131232096;
        public static final int umeng_union_mark2 = 2131232097;
    }

    public static final class id {
        private id() {
        }

        public static final int notification_bar_image = 2131297904;
        public static final int u_push_notification_banner_image = 2131298518;
        public static final int u_push_notification_content = 2131298519;
        public static final int u_push_notification_icon = 2131298520;
        public static final int u_push_notification_title = 2131298521;
        public static final int u_push_notification_top = 2131298522;
        public static final int umeng_ad_close = 2131298526;
        public static final int umeng_ad_floataction_layout = 2131298527;
        public static final int umeng_ad_img = 2131298528;
        public static final int umeng_ad_mark = 2131298529;
    }

    public static final class layout {
        private layout() {
        }

        public static final int umeng_floataction_layout = 2131493452;
        public static final int upush_bar_image_notification = 2131493454;
        public static final int upush_notification_banner = 2131493455;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820718;
    }
}
