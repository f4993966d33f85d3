package com.calverex.smart.archer;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int def_arrow = 2131362968;
        public static final int def_subTitle = 2131362969;
        public static final int def_title = 2131362970;
        public static final int fl_item = 2131363449;
        public static final int iv_red_dot = 2131364539;
        public static final int ll_title = 2131365274;
        public static final int menu_list_layout = 2131365496;

        private id() {
        }
    }

    public static final class layout {
        public static final int def_header = 2131559039;
        public static final int def_layout = 2131559040;

        private layout() {
        }
    }
}
