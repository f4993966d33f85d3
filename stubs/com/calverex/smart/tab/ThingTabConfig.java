// Stand-in for the device SDK's tab bar config: makes a plain tab item (icon over title) in the bar's colours.
package com.calverex.smart.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calverex.smart.api.tab.bar.ITabItemUi;

public final class ThingTabConfig {
    private static final ThingTabConfig INSTANCE = new ThingTabConfig();

    private ThingTabConfig() {
    }

    public static ThingTabConfig getInstance() {
        return INSTANCE;
    }

    public int getIconNormalColor() {
        return Color.GRAY;
    }

    public int getIconSelectedColor() {
        return Color.rgb(0x1E, 0x88, 0xE5);
    }

    /** The tab titles' colours: the selected colour when selected, else the normal one. */
    public android.content.res.ColorStateList getTitleColor(Context context) {
        return new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getIconSelectedColor(), getIconNormalColor()});
    }

    /** The title of the tab with this id: no tab config is loaded here, so the id itself. */
    public String getTitle(Context context, String itemId) {
        return itemId;
    }

    /** The tab's own icon from the tab config: none is loaded here. */
    public Drawable getCustomDrawable(Context context, String itemId) {
        return null;
    }

    public ITabItemUi makeTabItem(Context context) {
        return new TabItem(context);
    }

    private static final class TabItem implements ITabItemUi {
        private final LinearLayout root;
        private final ImageView icon;
        private final TextView title;
        private final View redPoint;

        TabItem(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            title = new TextView(context);
            redPoint = new View(context);
            redPoint.setBackgroundColor(Color.RED);
            redPoint.setVisibility(View.GONE);
            root.addView(redPoint, new LinearLayout.LayoutParams(12, 12));
            root.addView(icon);
            root.addView(title);
        }

        @Override
        public View getContentView() {
            return root;
        }

        @Override
        public void setTitle(int titleRes) {
            title.setText(titleRes);
        }

        @Override
        public void setIconDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        @Override
        public void setIconDrawable(int normalRes, int selectedRes) {
            Context c = root.getContext();
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(c, selectedRes));
            d.addState(new int[]{}, ContextCompat.getDrawable(c, normalRes));
            icon.setImageDrawable(d);
        }

        @Override
        public void setIconColorFilter(int normalColor, int selectedColor) {
            icon.setColorFilter(root.isSelected() ? selectedColor : normalColor, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void setRedPointViewVisible(boolean visible) {
            redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
