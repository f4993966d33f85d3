/*
 * Tab-bar item view built on TabItemView that supplies its own layout resource and reports the
 * style key icon_style, with all other behavior left to the parent.
 */
package com.calverex.smart.tab.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.api.tab.bar.IStyleAwareItem;
import com.calverex.smart.appshell.R;
import com.calverex.smart.appshell.widget.TabItemView;

public class IconTabItemView extends TabItemView implements IStyleAwareItem {
    /**
     * The constructors pass their arguments straight to TabItemView and add nothing, so any setup
     * happens in the parent.
     */
    public IconTabItemView(@NonNull Context context) {
        super(context);
    }

    public IconTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IconTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        // Layout this variant gives the parent through the getLayoutId override; the bottom-icon
        // variant returns a different resource.
        return R.layout.thing_tab_item_icon;
    }

    @Override
    public String style() {
        return "icon_style";
    }
}
