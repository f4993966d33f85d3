/*
 * Tab-bar item view whose title color comes from the shared ThingTabConfig singleton, and whose
 * title and icon also come from it in the deprecated constructor.
 */
package com.calverex.smart.tab.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.api.tab.bar.IStyleAwareItem;
import com.calverex.smart.appshell.widget.TabItemView;
import com.calverex.smart.tab.ThingTabConfig;

public class MixedTabItemView extends TabItemView implements IStyleAwareItem {
    public MixedTabItemView(@NonNull Context context) {
        super(context);
        // The color is read once here, from the singleton config for this context.
        setTitleColor(ThingTabConfig.getInstance().getTitleColor(context));
    }

    @Deprecated
    public MixedTabItemView(@NonNull Context context, String itemId) {
        // Calls the one-argument parent constructor, then sets the title, the color and the icon,
        // each fetched from the config, with the title and icon looked up by itemId.
        super(context);
        ThingTabConfig config = ThingTabConfig.getInstance();
        setTitle(config.getTitle(context, itemId));
        setTitleColor(ThingTabConfig.getInstance().getTitleColor(context));
        setIconDrawable(config.getCustomDrawable(context, itemId));
    }

    @Override
    public String style() {
        return "mixed_style";
    }

}
