package com.calverex.smart.ai.audio.record.foreground.service;

public final class R {
    private R(){

    }

    public static final class layout{
        public static final int ainote_layout_audio_record = 2131558928;
        public static final int ainote_layout_audio_record_api31 = 2131558929;

        private layout() {
        }
    }

    public static final class id{
        public static final int ivControl = 2131363997;
        public static final int ivEnd = 2131363999;
        public static final int ivIcon = 2131364009;
        public static final int layoutContent = 2131364784;
        public static final int tvTimeFormat = 2131367710;
        public static final int tvTitle = 2131367713;

        private id() {
        }
    }

    public static final class string{
        public static final int audio_record_live_activity_record_title = 2132018165;
        public static final int earphone__notification_content = 2132019681;
        public static final int earphone__notification_title = 2132019682;
        public static final int ai_note_file_transfer_files_count = 2132017887;
        public static final int ai_note_file_transfer_notification_title = 2132017888;
        public static final int ai_note_file_transfer_progress = 2132017889;
        public static final int ai_note_file_transfer_stop = 2132017890;

        private string() {
        }
    }

    public static final class drawable{
        public static final int ainote_ic_notification_recording = 2131230907;
        public static final int ainote_ic_notification_recording_end = 2131230908;
        public static final int ainote_ic_notification_recording_end_dark = 2131230909;
        public static final int ainote_ic_notification_recording_pause = 2131230910;
        public static final int ainote_ic_notification_recording_start = 2131230911;
        public static final int ic_launcher_48 = 2131231778;

        private drawable() {
        }
    }
}
