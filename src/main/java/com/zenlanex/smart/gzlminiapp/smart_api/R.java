package com.zenlanex.smart.gzlminiapp.smart_api;

public final class R {
    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int wrapper_theme_color_b1 = 2131102350;
        public static final int wrapper_theme_color_b1_2_n7 = 2131102351;
        public static final int wrapper_theme_color_b1_dark = 2131102352;
        public static final int wrapper_theme_color_b1_light = 2131102353;
        public static final int wrapper_theme_color_b1_n1 = 2131102354;
        public static final int wrapper_theme_color_b1_n1_dark = 2131102355;
        public static final int wrapper_theme_color_b1_n1_light = 2131102356;
        public static final int wrapper_theme_color_b1_n2 = 2131102357;
        public static final int wrapper_theme_color_b1_n3 = 2131102358;
        public static final int wrapper_theme_color_b1_n3_dark = 2131102359;
        public static final int wrapper_theme_color_b1_n3_light = 2131102360;
        public static final int wrapper_theme_color_b1_n7 = 2131102361;
        public static final int wrapper_theme_color_b4 = 2131102362;
        public static final int wrapper_theme_color_b4_n1 = 2131102363;
        public static final int wrapper_theme_color_b4_n2 = 2131102364;
        public static final int wrapper_theme_color_b4_n3 = 2131102365;
        public static final int wrapper_theme_color_b4_n6 = 2131102366;
        public static final int wrapper_theme_color_b4_n7 = 2131102367;
        public static final int wrapper_theme_color_b5_n3 = 2131102368;
        public static final int wrapper_theme_color_b6 = 2131102369;
        public static final int wrapper_theme_color_b6_n1 = 2131102370;
        public static final int wrapper_theme_color_b6_n2 = 2131102371;
        public static final int wrapper_theme_color_m1 = 2131102372;
        public static final int wrapper_theme_color_m1_n1 = 2131102373;
        public static final int wrapper_theme_color_m1_n1_dark = 2131102374;
        public static final int wrapper_theme_color_m1_n1_light = 2131102375;
        public static final int wrapper_theme_color_m2 = 2131102376;
        public static final int wrapper_theme_color_m4 = 2131102377;
        public static final int wrapper_theme_color_m4_1 = 2131102378;
        public static final int wrapper_theme_color_m4_1_n1 = 2131102379;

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

        public static final int wrapper_theme_dimen_c1 = 2131167631;
        public static final int wrapper_theme_dimen_c2 = 2131167632;
        public static final int wrapper_theme_dimen_c3_2 = 2131167633;
        public static final int wrapper_theme_dimen_c3_3 = 2131167634;
        public static final int wrapper_theme_dimen_p2 = 2131167635;
        public static final int wrapper_theme_dimen_p4 = 2131167636;
        public static final int wrapper_theme_dimen_p5 = 2131167637;
        public static final int wrapper_theme_dimen_t1 = 2131167638;
        public static final int wrapper_theme_dimen_t4 = 2131167639;
        public static final int wrapper_theme_dimen_t6 = 2131167640;
        public static final int wrapper_theme_dimen_t8 = 2131167641;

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
