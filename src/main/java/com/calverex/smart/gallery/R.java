package com.calverex.smart.gallery;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int album_bottom_down_out = 0x7f01000f;
        public static final int album_bottom_up_in = 0x7f010010;

        private anim() {
        }
    }

    public static final class color {
        public static final int color_00000000 = 0x7f060296;
        public static final int color_2a2a2a = 0x7f0602ab;
        public static final int color_80000000 = 0x7f0602b6;

        private color() {
        }
    }

    public static final class drawable {
        public static final int album_divider = 0x7f0800c5;
        public static final int confirm_btn_bg = 0x7f080236;
        public static final int ic_video = 0x7f0804a3;
        public static final int image_bg_holder = 0x7f08050f;
        public static final int triangle = 0x7f0809aa;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_layout = 0x7f0a009d;
        public static final int album_cover_image = 0x7f0a0127;
        public static final int album_media_count = 0x7f0a0128;
        public static final int album_name = 0x7f0a0129;
        public static final int bottom_ly = 0x7f0a0240;
        public static final int detail_image = 0x7f0a04a9;
        public static final int gallery_container = 0x7f0a06e3;
        public static final int gallery_rv = 0x7f0a06e4;
        public static final int image_pic = 0x7f0a07f8;
        public static final int img_check = 0x7f0a0818;
        public static final int img_mask = 0x7f0a0826;
        public static final int more_album = 0x7f0a0ef8;
        public static final int more_album_ly = 0x7f0a0ef9;
        public static final int pick_confirm_btn = 0x7f0a1089;
        public static final int sdv_video_cover = 0x7f0a1482;
        public static final int tv_video_duration = 0x7f0a1e0e;

        private id() {
        }
    }

    public static final class layout {
        public static final int album_item_ly = 0x7f0d0214;
        public static final int gallery_list_ly = 0x7f0d03bf;
        public static final int gallery_main_ly = 0x7f0d03c0;
        public static final int image_detail_ly = 0x7f0d0418;
        public static final int image_item = 0x7f0d041a;
        public static final int video_item = 0x7f0d0877;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f1403a1;
        public static final int thing_confirm = 0x7f14298f;
        public static final int thing_gallery_all_img = 0x7f142aeb;
        public static final int thing_gallery_choose_tip = 0x7f142aec;
        public static final int thing_gallery_title = 0x7f142aed;
        public static final int thing_max_pick_tip = 0x7f142ca6;
        public static final int thing_set_photoalbum = 0x7f142f77;
        public static final int thingbz_mk_alert_setting = 0x7f1430cc;

        private string() {
        }
    }

    public static final class style {
        public static final int AlbumPickDialog_Animate = 0x7f150005;

        private style() {
        }
    }
}
