package com.zenlanex.smart.gzlminiapp.core.bean;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

import java.io.Serializable;

/**
 * A tab of a mini app's tab bar: the page it opens, its text (an i18n key) and its icons.
 */
public class MiniAppTabBarItem implements Serializable {
    private String pagePath;
    private String text;
    private String iconPath;
    private String selectedIconPath;

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text as the app config gives it (an i18n key or plain text), before translation. */
    public String getOriginText() {
        return text;
    }

    /** The text in the mini app's language. */
    public String getText(MiniApp miniApp) {
        return GZLMiniAppUtil.getLangStringByI18nKey(miniApp, text);
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }
}
