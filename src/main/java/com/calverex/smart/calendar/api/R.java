package com.calverex.smart.calendar.api;

public final class R {

  private R() {}

  public static final class id {

    public static final int single = 2131367161;

    public static final int continuous = 2131362881;

    private id() {}
  }

  public static final class string {

    public static final int app_name = 2132018081;

    private string() {}
  }

  public static final class color {

    public static final int ai_50_black = 2131099689;

    public static final int ai_action_cell_bg = 2131099690;

    public static final int ai_action_cmd_bg = 2131099691;

    public static final int ai_audio_breathing_bg = 2131099692;

    public static final int ai_audio_breathing_fg = 2131099693;

    public static final int ai_bar_bg = 2131099694;

    public static final int ai_card_item_icon_bg = 2131099695;

    public static final int ai_card_local_item_bg = 2131099696;

    public static final int ai_cc_phone_blue = 2131099697;

    public static final int ai_chat_dialog_bg = 2131099698;

    public static final int ai_chat_edit_layout_bg_center = 2131099699;

    public static final int ai_chat_edit_layout_bg_end = 2131099700;

    public static final int ai_chat_edit_layout_bg_start = 2131099701;

    public static final int ai_chat_interrupt = 2131099702;

    public static final int ai_chat_res_square_round_stroke = 2131099703;

    public static final int ai_chat_right_bg_color = 2131099704;

    public static final int ai_chat_text_color = 2131099705;

    public static final int ai_divider = 2131099706;

    public static final int ai_greeting_bg = 2131099707;

    public static final int ai_greeting_bg_stroke = 2131099708;

    public static final int ai_home_card_action_bg = 2131099709;

    public static final int ai_home_card_arrow = 2131099710;

    public static final int ai_home_card_bg_stroke = 2131099711;

    public static final int ai_internet_search_bg = 2131099712;

    public static final int ai_local_card_item_bg_end = 2131099713;

    public static final int ai_local_card_item_bg_start = 2131099714;

    public static final int ai_local_card_item_txt = 2131099715;

    public static final int ai_multi_media_res_mask = 2131099716;

    public static final int ai_new_bottom_btn_text = 2131099717;

    public static final int ai_new_close_btn_bg = 2131099718;

    public static final int ai_phone_saying = 2131099719;

    public static final int ai_pull_down_icon = 2131099720;

    public static final int ai_red = 2131099721;

    public static final int ai_remind_aviator_border = 2131099722;

    public static final int ai_remind_line = 2131099723;

    public static final int ai_swipe_menu_delete_bg = 2131099724;

    public static final int ai_swipe_menu_rename_bg = 2131099725;

    public static final int ai_text_70_white = 2131099726;

    public static final int ai_text_90_white = 2131099727;

    public static final int ai_text_black = 2131099728;

    public static final int ai_text_blue = 2131099729;

    public static final int ai_text_blue_gray = 2131099730;

    public static final int ai_text_gray = 2131099731;

    public static final int ai_text_see_more_blue = 2131099732;

    public static final int black = 2131099772;

    public static final int purple_200 = 2131101495;

    public static final int purple_500 = 2131101496;

    public static final int purple_700 = 2131101497;

    public static final int recycler_swipe_color_loading_color1 = 2131101512;

    public static final int recycler_swipe_color_loading_color2 = 2131101513;

    public static final int recycler_swipe_color_loading_color3 = 2131101514;

    public static final int recycler_swipe_color_text_gray = 2131101515;

    public static final int source_bg = 2131101580;

    public static final int teal_200 = 2131101597;

    public static final int teal_700 = 2131101598;

    public static final int white = 2131102304;

    private color() {}
  }

  public static final class styleable {

    public static final int AICircleClipImageView_borderColor = 0;

    public static final int AICircleClipImageView_borderWidths = 1;

    public static final int AICircleClipImageView_clipRadius = 2;

    public static final int AIHomeBottomLayout_mode = 0;

    public static final int AudioVisualizerView_barCount = 0;

    public static final int AudioVisualizerView_borderSpace = 1;

    public static final int AudioVisualizerView_borderWidth = 2;

    public static final int BreathingAudioView_autoStart = 0;

    public static final int BreathingAudioView_duration = 1;

    public static final int BreathingAudioView_maxAlpha = 2;

    public static final int BreathingAudioView_minAlpha = 3;

    public static final int DividerView_circleGap = 0;

    public static final int DividerView_circleSize = 1;

    public static final int DividerView_dividerColor = 2;

    public static final int DividerView_lineHeight = 3;

    public static final int RoundSquareImageView_squareBorderColor = 0;

    public static final int RoundSquareImageView_squareBorderWidth = 1;

    public static final int RoundSquareImageView_squareCornerRadius = 2;

    public static final int SmartPullRefreshLayout_dampingFactor = 0;

    public static final int SmartPullRefreshLayout_headerBackgroundColor = 1;

    public static final int SmartPullRefreshLayout_headerHeight = 2;

    public static final int SmartPullRefreshLayout_maxPullHeight = 3;

    public static final int SmartPullRefreshLayout_pullToRefreshText = 4;

    public static final int SmartPullRefreshLayout_refreshEnabled = 5;

    public static final int SmartPullRefreshLayout_refreshTriggerHeight = 6;

    public static final int SmartPullRefreshLayout_refreshingText = 7;

    public static final int SmartPullRefreshLayout_releaseToRefreshText = 8;

    public static final int SmartPullRefreshLayout_showHeaderInitially = 9;

    public static final int SmartPullRefreshLayout_textColor = 10;

    public static final int SmartPullRefreshLayout_useCustomHeader = 11;

    public static final int recycler_swipe_SwipeMenuLayout_thing_content_view_id = 0;

    public static final int recycler_swipe_SwipeMenuLayout_thing_left_view_id = 1;

    public static final int recycler_swipe_SwipeMenuLayout_thing_right_view_id = 2;

    public static final int[] AICircleClipImageView = new int[] {
      2130968837,
      2130968844,
      2130969034
    };

    public static final int[] AIHomeBottomLayout = new int[] {
      2130970205
    };

    public static final int[] AudioVisualizerView = new int[] {
      2130968767,
      2130968841,
      2130968843
    };

    public static final int[] BreathingAudioView = new int[] {
      2130968700,
      2130969365,
      2130970112,
      2130970190
    };

    public static final int[] DividerView = new int[] {
      2130969012,
      2130969014,
      2130969281,
      2130969994
    };

    public static final int[] RoundSquareImageView = new int[] {
      2130970946,
      2130970947,
      2130970948
    };

    public static final int[] SmartPullRefreshLayout = new int[] {
      2130969242,
      2130969571,
      2130969572,
      2130970122,
      2130970535,
      2130970598,
      2130970599,
      2130970605,
      2130970610,
      2130970878,
      2130971230,
      2130971584
    };

    public static final int[] recycler_swipe_SwipeMenuLayout = new int[] {
      2130971374,
      2130971382,
      2130971390
    };

    private styleable() {}
  }

  public static final class attr {

    public static final int autoStart = 2130968700;

    public static final int barCount = 2130968767;

    public static final int borderColor = 2130968837;

    public static final int borderSpace = 2130968841;

    public static final int borderWidth = 2130968843;

    public static final int borderWidths = 2130968844;

    public static final int circleGap = 2130969012;

    public static final int circleSize = 2130969014;

    /**
     * 分割线颜色属性
     */
    public static final int dividerColor = 2130969281;

    public static final int duration = 2130969365;

    public static final int lineHeight = 2130969994;

    public static final int maxAlpha = 2130970112;

    public static final int minAlpha = 2130970190;

    public static final int pullToRefreshText = 2130970535;

    public static final int refreshEnabled = 2130970598;

    public static final int releaseToRefreshText = 2130970610;

    public static final int refreshingText = 2130970605;

    public static final int showHeaderInitially = 2130970878;

    public static final int squareBorderColor = 2130970946;

    public static final int squareBorderWidth = 2130970947;

    public static final int headerHeight = 2130969572;

    public static final int squareCornerRadius = 2130970948;

    public static final int textColor = 2130971230;

    public static final int maxPullHeight = 2130970122;

    public static final int refreshTriggerHeight = 2130970599;

    public static final int dampingFactor = 2130969242;

    public static final int useCustomHeader = 2130971584;

    public static final int headerBackgroundColor = 2130969571;

    public static final int clipRadius = 2130969034;

    public static final int mode = 2130970205;

    /**
    右侧菜单ID
     */
    public static final int thing_right_view_id = 2130971390;

    /**
    内容viewID
     */
    public static final int thing_content_view_id = 2130971374;

    /**
    左侧菜单ID
     */
    public static final int thing_left_view_id = 2130971382;

    private attr() {}
  }
}
