package com.zenlanex.smart.gzlminiapp.smart_api;

public final class R {
    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int wrapper_theme_color_b1;
        public static final int wrapper_theme_color_b1_2_n7;
        public static final int wrapper_theme_color_b1_dark;
        public static final int wrapper_theme_color_b1_light;
        public static final int wrapper_theme_color_b1_n1;
        public static final int wrapper_theme_color_b1_n1_dark;
        public static final int wrapper_theme_color_b1_n1_light;
        public static final int wrapper_theme_color_b1_n2;
        public static final int wrapper_theme_color_b1_n3;
        public static final int wrapper_theme_color_b1_n3_dark;
        public static final int wrapper_theme_color_b1_n3_light;
        public static final int wrapper_theme_color_b1_n7;
        public static final int wrapper_theme_color_b4;
        public static final int wrapper_theme_color_b4_n1;
        public static final int wrapper_theme_color_b4_n2;
        public static final int wrapper_theme_color_b4_n3;
        public static final int wrapper_theme_color_b4_n6;
        public static final int wrapper_theme_color_b4_n7;
        public static final int wrapper_theme_color_b5_n3;
        public static final int wrapper_theme_color_b6;
        public static final int wrapper_theme_color_b6_n1;
        public static final int wrapper_theme_color_b6_n2;
        public static final int wrapper_theme_color_m1;
        public static final int wrapper_theme_color_m1_n1;
        public static final int wrapper_theme_color_m1_n1_dark;
        public static final int wrapper_theme_color_m1_n1_light;
        public static final int wrapper_theme_color_m2;
        public static final int wrapper_theme_color_m4;
        public static final int wrapper_theme_color_m4_1;
        public static final int wrapper_theme_color_m4_1_n1;

        static {
            wrapper_theme_color_b1 = 2131102318;
            wrapper_theme_color_b1_2_n7 = 2131102319;
            wrapper_theme_color_b1_n1 = 2131102322;
            wrapper_theme_color_b1_n2 = 2131102325;
            wrapper_theme_color_b1_n3 = 2131102326;
            wrapper_theme_color_b1_n7 = 2131102329;
            wrapper_theme_color_b1_dark = 2131102320;
            wrapper_theme_color_b1_light = 2131102321;
            wrapper_theme_color_b1_n1_dark = 2131102323;
            wrapper_theme_color_b1_n1_light = 2131102324;
            wrapper_theme_color_b1_n3_dark = 2131102327;
            wrapper_theme_color_b1_n3_light = 2131102328;
            wrapper_theme_color_b4 = 2131102330;
            wrapper_theme_color_b4_n1 = 2131102331;
            wrapper_theme_color_b4_n2 = 2131102332;
            wrapper_theme_color_b4_n3 = 2131102333;
            wrapper_theme_color_b4_n6 = 2131102334;
            wrapper_theme_color_b4_n7 = 2131102335;
            wrapper_theme_color_b5_n3 = 2131102336;
            wrapper_theme_color_b6 = 2131102337;
            wrapper_theme_color_b6_n1 = 2131102338;
            wrapper_theme_color_b6_n2 = 2131102339;
            wrapper_theme_color_m1 = 2131102340;
            wrapper_theme_color_m1_n1 = 2131102341;
            wrapper_theme_color_m1_n1_dark = 2131102342;
            wrapper_theme_color_m1_n1_light = 2131102343;
            wrapper_theme_color_m2 = 2131102344;
            wrapper_theme_color_m4 = 2131102345;
            wrapper_theme_color_m4_1 = 2131102346;
            wrapper_theme_color_m4_1_n1 = 2131102347;
        }
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int wrapper_theme_dimen_c1;
        public static final int wrapper_theme_dimen_c2;
        public static final int wrapper_theme_dimen_c3_2;
        public static final int wrapper_theme_dimen_c3_3;
        public static final int wrapper_theme_dimen_p2;
        public static final int wrapper_theme_dimen_p4;
        public static final int wrapper_theme_dimen_p5;
        public static final int wrapper_theme_dimen_t1;
        public static final int wrapper_theme_dimen_t4;
        public static final int wrapper_theme_dimen_t6;
        public static final int wrapper_theme_dimen_t8;

        static {
            wrapper_theme_dimen_c1 = 2131167755;
            wrapper_theme_dimen_c2 = 2131167756;
            wrapper_theme_dimen_c3_2 = 2131167757;
            wrapper_theme_dimen_c3_3 = 2131167758;
            wrapper_theme_dimen_p2 = 2131167759;
            wrapper_theme_dimen_p4 = 2131167760;
            wrapper_theme_dimen_p5 = 2131167761;
            wrapper_theme_dimen_t1 = 2131167762;
            wrapper_theme_dimen_t4 = 2131167763;
            wrapper_theme_dimen_t6 = 2131167764;
            wrapper_theme_dimen_t8 = 2131167765;
        }
    }
}
