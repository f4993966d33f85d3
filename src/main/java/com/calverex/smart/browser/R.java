package com.calverex.smart.browser;

public final class R {

  private R() {}

  public static final class string {

    public static final int panel_wb_warning;

    public static final int panel_wb_warning_content;

    public static final int panel_wb_warning_open_app_failure;

    private string() {}

    static {
      panel_wb_warning = 2132023896;
      panel_wb_warning_content = 2132023897;
      panel_wb_warning_open_app_failure = 2132023898;
    }
  }

  public static final class id {

    public static final int action_bar_layout = 2131361949;

    public static final int browser_layout;

    public static final int hybridWebView;

    public static final int thing_hb_error_image;

    public static final int thing_hb_loading_bg;

    public static final int thing_hb_loading_progress;

    public static final int thing_hb_loading_text;

    public static final int thing_hb_navi;

    public static final int thing_hb_navi_next;

    public static final int thing_hb_navi_pre;

    public static final int thing_hb_navi_refresh;

    private id() {}

    static {
      browser_layout = 2131362383;
      hybridWebView = 2131363780;
      thing_hb_error_image = 2131367470;
      thing_hb_loading_bg = 2131367471;
      thing_hb_loading_progress = 2131367472;
      thing_hb_loading_text = 2131367473;
      thing_hb_navi = 2131367474;
      thing_hb_navi_next = 2131367475;
      thing_hb_navi_pre = 2131367476;
      thing_hb_navi_refresh = 2131367477;
    }
  }

  public static final class layout {

    public static final int activity_browser;

    private layout() {}

    static {
      activity_browser = 2131558583;
    }
  }
}
