package com.calverex.smart.earphone.enhance;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_48 = 0x7F080422;
        public static final int ainote_bg_recording_float = 0x7F0800B9;
        public static final int ainote_bg_recording_float_control = 0x7F0800BA;
        public static final int ainote_ic_recording_float = 0x7F0800C0;
        public static final int ainote_ic_recording_float_pause = 0x7F0800C1;
        public static final int ainote_ic_recording_float_start = 0x7F0800C2;
    }

    public static final class id {
        private id() {
        }

        public static final int ivControl = 0x7F0A089D;

        public static final int layoutFloatLarge = 0x7F0A0BB3;
        public static final int tvTime = 0x7F0A171D;
        public static final int lottieView = 0x7F0A0DE6;
    }

    public static final class layout {

        private layout() {
        }

        public static final int ainote_layout_recording_float = 0x7F0D0212;
        public static final int ainote_layout_recording_float_large = 0x7F0D0213;

    }

    public static final class string {
        private string() {
        }

        public static final int earphone__notification_content = 0x7F1409E1;
        public static final int earphone__notification_title = 0x7F1409E2;

        public static final int ainote_share_import_busy_hint =0x7f140348;
        public static final int ainote_share_import_read_failed = 0x7f140349;
        public static final int share_ex_share_send_to_ainote=0x7f141e4d;
        public static final int ainote_share_import_recording_hint=0x7f14034a;

        public static final int earphone_face_to_face_translation=0x7f1409e5;
        public static final int earphone_live_recording=0x7f1409e6;
        public static final int earphone_merge_suffix=0x7f1409e8;
        public static final int earphone_phone_recording=0x7f1409ea;

        public static final int audio_interruption_pause_title=0x7f1403eb;
        public static final int audio_interruption_pause_subtitle=0x7f1403ea;
        public static final int audio_interruption_resume_title=0x7f1403ed;
        public static final int audio_interruption_resume_subtitle=0x7f1403ec;
        public static final int audio_record_arrived_limit_title=0x7f1403f0;
        public static final int audio_record_arrived_limit_subtitle=0x7f1403ef;
        public static final int audio_record_interrupted_stop_title=0x7f1403f2;
        public static final int audio_record_interrupted_stop_subtitle=0x7f1403f1;
    }
}
