package com.calverex.smart.china.share;

public final class R {
    private R() {}

    public static final class color {
        public static final int themed_dialog_title_color = 2131101630;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_share_more = 2131231837;
        public static final int thing_social_bg = 2131233137;
        public static final int thing_social_copy = 2131233138;
        public static final int thing_social_qq = 2131233139;
        public static final int thing_social_sms = 2131233140;
        public static final int thing_social_wechat = 2131233141;
        public static final int thing_social_wechat_timeline = 2131233142;
        public static final int thing_social_weibo = 2131233143;

        private drawable() {}
    }

    public static final class id {
        public static final int btnCancel = 2131362423;
        public static final int container = 2131362863;
        public static final int iv_bg = 2131364094;
        public static final int iv_share_logo = 2131364614;
        public static final int recycler_share = 2131366230;
        public static final int separate = 2131367111;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_share = 2131559121;
        public static final int share_way_list_item = 2131560321;

        private layout() {}
    }

    public static final class string {
        public static final int qqAppKey = 2132024226;
        public static final int share_cancel = 2132024901;
        public static final int share_cancel_btn = 2132024902;
        public static final int share_download_error = 2132024905;
        public static final int share_failed = 2132024910;
        public static final int share_img_not_found = 2132024912;
        public static final int share_network_error = 2132024919;
        public static final int share_qq_uninstall = 2132024922;
        public static final int share_resource_error = 2132024923;
        public static final int share_success = 2132024927;
        public static final int share_wb_uninstall = 2132024929;
        public static final int share_wx_uninstall = 2132024930;
        public static final int share_wx_version_low_error = 2132024931;
        public static final int wxAppKey = 2132030386;

        private string() {}
    }

    public static final class xml {
        public static final int share_provider_paths = 2132279306;

        private xml() {}
    }
}
