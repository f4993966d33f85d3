/*
 * Holds the fixed string codes for analytics events, pages, event properties and global
 * properties, grouped in four nested classes. Each code is a literal, given either as a companion
 * property or as a function that returns it. Callers pass these strings on as the event name, page
 * name or property key.
 */
package com.base.baseus.manager.qt

/**
 * Codes of the analytics events, pages and event properties that QtBuriedPointManager reports.
 */
class QtConstant {

    /**
     * Event codes. A property and a function here are two forms of the same thing, a string
     * literal, so either can be used wherever an event name is expected.
     */
    class QtEventCode {
        /**
         * These are plain val properties, not const. Java code therefore reads them through
         * getters on the companion, as QtEventCode.Companion.getBannerClick().
         */
        companion object {
            val bannerClick = "banner_click"
            val bannerExposure = "banner_exposure"
            val eqApplyCode = "eq_apply"
            val eqClickEvent = "eq_click"
            val ximalayaPlayEvent = "ximalaya_play"
            val vipClaimSuccess = "vip_claim_success"
            val aiTuningSettingsShow = "ai_tuning_settings_show"
            val aiTuningEntryClick = "ai_tuning_entry_click"
            val aiTuningStyleChange = "ai_tuning_style_change"
            val aiTuningDeleteRecord = "ai_tuning_delete_record"
            val aiTuningRecommend = "ai_tuning_recommend"
            val aiTuningAnswerComplete = "ai_tuning_answer_complete"
            val aiTuningHistory = "ai_tuning_history"
            val aiTuningVoiceInput = "ai_tuning_voice_input"
            val aiTuningLabelClick = "ai_tuning_label_click"
            val aiTuningEnterPage = "ai_tuning_enter_page"
            val aiTuningTextInput = "ai_tuning_text_input"
            val aiTuningApply = "ai_tuning_apply"
            val aiTuningApplyStatus = "ai_tuning_apply_status"
            val callFindDisconnectClick = "call_find_disconnect_click"
            val callFindStartClick = "call_find_start_click"
            val callFindStopClick = "call_find_stop_click"
            /**
             * These three names are used as they stand. The value is what gets reported:
             * ear_cleaner_detail_ followed by cap, hole or pin.
             */
            val EAR_LEANER_DETAIL_CAP = "ear_cleaner_detail_cap"
            val EAR_LEANER_DETAIL_HOLE = "ear_cleaner_detail_hole"
            val EAR_LEANER_DETAIL_PIN = "ear_cleaner_detail_pin"

            /**
             * Each function returns the same literal on every call, so a code read through a
             * function compares equal to one stored earlier.
             */
            fun aiVipClickCode() = "ai_vip_click"
            fun aiGuideExit() = "ai_guide_exit"
            fun aiGuideSkip() = "ai_guide_skip"
            fun aiMemberClick() = "ai_member_click"
            fun getIntelAiGuideCancel() = "get_intel_ai_guide_cancel"
            fun getIntelAiGuideNow() = "get_intel_ai_guide_now"
            /**
             * An event id and the key of its duration property come as a pair; the second string
             * is a property name, not an event.
             */
            fun xmlyPageStayEventId() = "xmly_page_stay"
            fun xmlyPageStayEventKey() = "stay_duration"
            fun xiMaPlaybackStartEvent() = "xima_playback_start"
            /**
             * Banner click and show codes come in three numbered forms and a plain form. The
             * numbered forms differ only by the _1, _2 or _3 suffix, and the caller chooses which
             * one to send.
             */
            fun earFuncBannerClickType1() = "ear_func_banner_click_1"
            fun earFuncBannerClickType2() = "ear_func_banner_click_2"
            fun earFuncBannerClickType3() = "ear_func_banner_click_3"
            fun earFuncBannerClickDefault() = "ear_func_banner_click"
            fun earFuncBannerShowType1() = "ear_func_banner_show_1"
            fun earFuncBannerShowType2() = "ear_func_banner_show_2"
            fun earFuncBannerShowType3() = "ear_func_banner_show_3"
            fun earFuncBannerShowDefault() = "ear_func_banner_show"
            fun mimiClick() = "mimi_click"
            fun mimiAccessEntry() = "mimi_access_entry"
            fun mimiSwitch() = "mimi_switch"
            fun sleepSwitchEvent() = "sleep_switch"
            fun mimiExposure() = "mimi_exposure"
            fun soundFitEntry() = "sound_fit_entry"
            fun aiRecordEntry() = "ai_record_entry"
            fun ximalayaEventCode() = "ximalaya_event"
            fun aiSceneEventCode() = "ai_scene_event"
            fun earCleanFunctionEnter() = "ear_clean_function_enter"
            fun aiTuningGuideStart() = "ai_tuning_guide_start"
            fun aiTuningGuideTest() = "ai_tuning_guide_test"
            fun aiTuningGuideEnter() = "ai_tuning_guide_enter"
            fun gestureFunctionEvent() = "gesture_function_event"
            fun ldacSwitchClick() = "ldac_switch_click"
            fun gestureFunctionSetEvent() = "gesture_function_set"
            fun callEnhanceSwitch() = "call_enhance_switch"
            /**
             * Record and transcribe codes come in pairs whose values differ only in the word
             * record versus transcribe.
             */
            fun recordEntryExposure() = "ai_record_entry_exposure"
            fun transcribeEntryExposure() = "ai_transcribe_entry_exposure"
            fun recordFunctionClick() = "ai_record_function_click"
            fun transcribeFunctionClick() = "ai_transcribe_function_click"
            fun recordMarkClick() = "ai_record_mark_click"
            fun transcriptionMarkClick() = "ai_transcribe_mark_click"
            fun recordPhotoClick() = "ai_record_photo_click"
            fun transcriptionPhotoClick() = "ai_transcribe_photo_click"
            fun recordStopClick() = "ai_record_stop_click"
            fun transcriptionStopClick() = "ai_transcribe_stop_click"
            fun meetingAssistQuestionPush() = "meeting_assist_question_push"
            fun suggestionExpandCode() = "meeting_assist_suggestion_expand"
            fun feedbackLikeCode() = "meeting_assist_feedback_like"
            fun feedbackDislikeCode() = "meeting_assist_feedback_dislike"
        }
    }

    /**
     * Page codes, in the same two forms as the event codes; every value here ends in _page.
     */
    class QtPageCode {
        companion object {
            val home = "home_page"
            val myPageCode = "my_page"
            val AI_SIMULTANEOUS = "ai_simultaneous_page"
            val aiTranslationPage = "ai_translation_page"
            /**
             * These two values differ only in the number 110 or 120.
             */
            val enterType110Page = "enter_type_110_page"
            val enterType120Page = "enter_type_120_page"
            val headGestureShowPageCode = "head_gesture_show_page"
            val callFindPage = "call_find_page"
            val soundSettings = "sound_settings_page"
            val eqPageCode = "eq_page"
            val eqSelfDefinePage = "eq_self_define_page"

            fun aiTranslationCatalogPage() = "ai_translation_catalog_page"
            fun aiMeetingHistory() = "ai_meeting_history_page"
            fun aiGuidePage() = "ai_guide_page"
            fun sleepHelperPage() = "sleep_helper_page"
            fun aiConversationPage() = "ai_conversation_page"
            fun getIntelAiMode() = "intel_ai_mode_page"
            fun xmlyPageCode() = "xmly_page"
            fun serviceCenterPageCode() = "service_center_page"
            fun earPage() = "ear_page"
            fun headphonesPageCode() = "headphones_page"
            fun earCleanFunctionPage() = "ear_clean_function_page"
            fun gestureFunctionPage() = "gesture_function_page"
            fun ldacSetting() = "ldac_setting_page"
            fun gestureFunctionSelectPage() = "gesture_function_select_page"
            fun gestureSettingPage() = "gesture_setting_page"
            fun earPhoneSettingPage() = "earphone_setting_page"
            fun findLostEarphoneDetailsPage() = "find_lost_earphone_details_page"
        }
    }

    /**
     * Keys of event properties. Only the key is fixed here; the value is sent with each event by
     * its caller.
     */
    class QtPropertyKey {
        companion object {
            val bannerId = "banner_id"
            val bassLevel = "bass_level"
            val soundStyle = "sound_style"
            val eqIndexKey = "eq_index"

            fun mimiValue() = "mimi_value"
        }
    }

    /**
     * Keys of the properties registered once and sent with every event while a device screen is open.
     */
    class QtGlobalProperty {
        /**
         * Only two keys are defined here; their values are supplied by the code that registers
         * them.
         */
        companion object {
            fun deviceModel() = "device_model"
            fun deviceSn() = "device_sn"
        }
    }
}
