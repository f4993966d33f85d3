package com.zenlanex.smart.gzlminiapp.widget.bean;

import java.util.Map;

/**
 * The widget config of a mini app package: the page a widget opens on, and the size (style name)
 * of each widget page.
 */
public class MiniWidgetConfig {
    private String entryWidgetPath;
    private Map<String, String> widgetSizes;

    public String getEntryWidgetPath() {
        return entryWidgetPath;
    }

    public void setEntryWidgetPath(String entryWidgetPath) {
        this.entryWidgetPath = entryWidgetPath;
    }

    public Map<String, String> getWidgetSizes() {
        return widgetSizes;
    }

    public void setWidgetSizes(Map<String, String> widgetSizes) {
        this.widgetSizes = widgetSizes;
    }

    /** The size name of the page, or null when the config gives none. */
    public String getWidgetSize(String pagePath) {
        if (widgetSizes == null || pagePath == null) {
            return null;
        }
        return widgetSizes.get(pagePath);
    }
}
