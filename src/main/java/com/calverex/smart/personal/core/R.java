package com.calverex.smart.personal.core;

public final class R {

	private R() {}

	public static final class bool {

		private bool() {
		}

		public static final int disable_family_room;
		public static final int diyHome_activator_auto_add_home = 2131034125;
		public static final int isSupportLineNotify;
		public static final int is_about_menu_faq_need;
		public static final int is_child_privacy_enable;
		public static final int is_gesture_support;
		public static final int is_ifttt_support = 2131034162;
		public static final int is_online_customer_service_support;
		public static final int is_open_home_device_discover;
		public static final int is_outdoor_support = 2131034169;
		public static final int is_privacy_withdraw_enable;
		public static final int is_recommend_service_support;
		public static final int is_scan_support;
		public static final int is_show_about_us = 2131034180;
		public static final int is_show_person_info_export = 2131034182;
		public static final int is_support_builtin_map;
		public static final int is_support_home_manager = 2131034187;
		public static final int is_support_outdoor_offline_store;
		public static final int is_third_sdk_enable;
		public static final int is_usercenter_show_devicelist = 2131034196;
		public static final int need_open_source = 2131034200;
		public static final int open_diyHome = 2131034204;
		public static final int privacy_settings_data_analysis_checked;
		public static final int privacy_settings_personalized_push_checked;
		public static final int show_diyHome_close_switch = 2131034215;

		static {
			disable_family_room = 2131034123;
			isSupportLineNotify = 2131034136;
			is_about_menu_faq_need = 2131034137;
			is_child_privacy_enable = 2131034148;
			is_gesture_support = 2131034159;
			is_online_customer_service_support = 2131034167;
			is_open_home_device_discover = 2131034168;
			is_privacy_withdraw_enable = 2131034174;
			is_recommend_service_support = 2131034175;
			is_scan_support = 2131034176;
			is_support_builtin_map = 2131034185;
			is_support_outdoor_offline_store = 2131034189;
			is_third_sdk_enable = 2131034194;
			privacy_settings_data_analysis_checked = 2131034207;
			privacy_settings_personalized_push_checked = 2131034208;
		}
	}

	public static final class string {

		private string() {
		}

		public static final int app_name;
		public static final int company_name;
		public static final int custom_manufactory_intro_link;
		public static final int custom_manufactory_intro_link_en = 2132019281;
		public static final int customer_service_hotline;
		public static final int diyHomeMode;
		public static final int isBindedLine = 2132022135;
		public static final int isBindedWechat;
		public static final int portrait_edit_mode;

		static {
			app_name = 2132018081;
			company_name = 2132019077;
			custom_manufactory_intro_link = 2132019280;
			customer_service_hotline = 2132019288;
			diyHomeMode = 2132019509;
			isBindedWechat = 2132022136;
			portrait_edit_mode = 2132024117;
		}
	}
}
