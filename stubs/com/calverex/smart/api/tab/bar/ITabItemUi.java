// Stand-in for the device SDK's tab bar item view: the icon and title of one bottom tab.
package com.calverex.smart.api.tab.bar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ITabItemUi {
    View getContentView();

    void setTitle(int titleRes);

    void setIconDrawable(Drawable drawable);

    void setIconDrawable(int normalRes, int selectedRes);

    void setIconColorFilter(int normalColor, int selectedColor);

    void setRedPointViewVisible(boolean visible);
}
