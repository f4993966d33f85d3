// Stand-in for the device SDK's home theme service: colours the system bars and themes home-page views.
package com.calverex.smart.home.theme.api;

import android.view.View;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsHomeThemeService extends MicroService {
    public abstract void initSystemBarColor(String page, int color);

    public abstract void applyTheme(View view, String key);
}
