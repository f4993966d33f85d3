package com.calverex.smart.plugin.tunihomedatamanager;

public final class R {
  private R() {}

  public static final class string {
    public static final int action_ok = 2132017405;

    public static final int ai_podcast_overlays_permission_msg = 2132017901;

    public static final int ai_podcast_overlays_permission_title = 2132017902;

    public static final int app_name = 2132018081;

    public static final int cancel = 2132018748;

    public static final int go_set = 2132020095;

    public static final int home_diy_home_mode_restart_app = 2132020407;

    private string() {}
  }
}
