package com.meldemex.ecp;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int errow=0x7f020000;
        public static final int errow_page=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int nonet=0x7f020003;
        public static final int qq=0x7f020004;
        public static final int welcome=0x7f020005;
        public static final int wifi=0x7f020006;
        public static final int xinhao=0x7f020007;
    }
    public static final class id {
        public static final int iv_btn=0x7f060006;
        public static final int no_net=0x7f060002;
        public static final int progressBar2=0x7f060001;
        public static final int tv_refurbish=0x7f060004;
        public static final int tv_setting=0x7f060003;
        public static final int welcome_pic=0x7f060005;
        public static final int wv_thematic=0x7f060000;
    }
    public static final class layout {
        public static final int activity_web=0x7f030000;
        public static final int activity_welcome=0x7f030001;
        public static final int fragment_web=0x7f030002;
        public static final int no_net_activity=0x7f030003;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
    }
}
