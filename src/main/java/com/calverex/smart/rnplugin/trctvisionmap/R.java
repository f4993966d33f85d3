package com.calverex.smart.rnplugin.trctvisionmap;

public final class R {
    private R() { }

    public static final class layout {

        public static final int panel_layout_visual_map = 0x7f0d0697;

        private layout() { }
    }

    public static final class id {

        public static final int panel_visual_appoint_iv = 0x7f0a103e;

        public static final int panel_visual_map_scale_layout = 0x7f0a103f;

        public static final int panel_visual_map_view = 0x7f0a1040;

        public static final int panel_visual_sticker_layer = 0x7f0a1041;

        public static final int panel_visual_virtual_wall_layer = 0x7f0a1042;

        private id() { }
    }

    public static final class drawable {

        public static final int panel_appoint = 0x7f0806b8;

        public static final int panel_current = 0x7f0806c4;

        public static final int panel_init_icon = 0x7f0806d0;

        public static final int panel_pile = 0x7f0806d6;

        public static final int panel_sticker_acitve = 0x7f0806e3;

        public static final int panel_sticker_remove = 0x7f0806e4;

        public static final int panel_sticker_resize = 0x7f0806e5;

        public static final int sweeper_rotate = 0x7f080909;

        private drawable() { }
    }

    public static final class string {

        public static final int app_name = 0x7f1403a1;

        private string() { }
    }
}
