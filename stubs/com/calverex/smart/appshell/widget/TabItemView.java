// Stand-in for the device SDK app shell's tab bar item view: the item's own layout, then an icon over a title, and a
// red dot for news.
package com.calverex.smart.appshell.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calverex.smart.api.tab.bar.ITabItemUi;

public class TabItemView extends LinearLayout implements ITabItemUi {
    private ImageView icon;
    private TextView title;
    private View redPoint;

    public TabItemView(Context context) {
        super(context);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** The item's own layout, put above the icon; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (getLayoutId() != 0) {
            inflate(getContext(), getLayoutId(), this);
        }
        redPoint = new View(getContext());
        redPoint.setBackgroundColor(Color.RED);
        redPoint.setVisibility(View.GONE);
        addView(redPoint, new LayoutParams(12, 12));
        icon = new ImageView(getContext());
        addView(icon);
        title = new TextView(getContext());
        addView(title);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(ColorStateList colors) {
        title.setTextColor(colors);
    }

    @Override
    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    @Override
    public void setIconDrawable(int normalRes, int selectedRes) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(getContext(), selectedRes));
        d.addState(new int[]{}, ContextCompat.getDrawable(getContext(), normalRes));
        icon.setImageDrawable(d);
    }

    @Override
    public void setIconColorFilter(int normalColor, int selectedColor) {
        icon.setColorFilter(isSelected() ? selectedColor : normalColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setRedPointViewVisible(boolean visible) {
        redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
