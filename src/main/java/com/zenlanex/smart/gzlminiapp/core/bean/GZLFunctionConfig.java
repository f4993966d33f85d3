package com.zenlanex.smart.gzlminiapp.core.bean;

import java.util.Map;

/**
 * The config of a function app (its app.json): its pages and the pages it opens to mini apps (path to page).
 */
public class GZLFunctionConfig {
    private Map<String, MiniAppPageConfig> pages;
    private Map<String, String> publicPages;
    /** Hides the capsule's menu on the function app's pages. */
    private boolean menuHidden;

    public Map<String, MiniAppPageConfig> getPages() {
        return pages;
    }

    public void setPages(Map<String, MiniAppPageConfig> pages) {
        this.pages = pages;
    }

    public Map<String, String> getPublicPages() {
        return publicPages;
    }

    public void setPublicPages(Map<String, String> publicPages) {
        this.publicPages = publicPages;
    }

    public boolean getMenuHidden() {
        return menuHidden;
    }

    public void setMenuHidden(boolean menuHidden) {
        this.menuHidden = menuHidden;
    }
}
