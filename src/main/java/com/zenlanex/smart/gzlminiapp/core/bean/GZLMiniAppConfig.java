/*
 * Plain bean the app config is mapped into, holding only fields with getters and setters and no
 * logic. Every map, list and string starts null until set, so readers must handle a config that
 * leaves a section out. The booleans start false except enableRNAPI, and largeScreenDisplayMode
 * starts CONTAINED.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import java.util.List;
import java.util.Map;

/**
 * The app config of a mini app package (app.json): its pages, entry page, tab bar, theme, dependencies, function pages, prefetch requests and container switches.
 */
public class GZLMiniAppConfig {
    /**
     * Page configs keyed by string; GZLFunctionConfig uses the same MiniAppPageConfig type for a
     * function app's pages.
     */
    private Map<String, MiniAppPageConfig> pages;
    private String entryPagePath;
    private MiniAppTabBarConfig tabBar;
    /**
     * Kept as raw text; nothing in this class checks its value.
     */
    private String darkmode;
    private boolean customTheme;
    private Map<String, String> dependencies;
    /**
     * Each value is a FunctionalPageConfigBean naming the function app that serves a page.
     */
    private Map<String, FunctionalPageConfigBean> functionalPages;
    /**
     * Starts CONTAINED, so a config that names no mode keeps the mini app in the phone-sized frame
     * on a large screen.
     */
    private LargeScreenDisplayMode largeScreenDisplayMode = LargeScreenDisplayMode.CONTAINED;
    /**
     * disableCache, cachePageStack and diffViewCacheable read false unless the config sets them.
     */
    private boolean disableCache;
    private boolean cachePageStack;
    private boolean diffViewCacheable;
    /**
     * Requests to make ahead of time, keyed by string. Each value is a GZLPreFetchBean giving the
     * api, its parameters and how long the answer stays valid.
     */
    private Map<String, GZLPreFetchBean> preFetch;
    private List<String> webviewRoots;
    private boolean miniAppRayType;
    /** Whether the mini app may call React Native APIs; on unless app.json turns it off. */
    private boolean enableRNAPI = true;
    private String miniAppType;

    public Map<String, MiniAppPageConfig> getPages() {
        return pages;
    }

    public void setPages(Map<String, MiniAppPageConfig> pages) {
        this.pages = pages;
    }

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public MiniAppTabBarConfig getTabBar() {
        return tabBar;
    }

    public void setTabBar(MiniAppTabBarConfig tabBar) {
        this.tabBar = tabBar;
    }

    public String getDarkmode() {
        return darkmode;
    }

    public void setDarkmode(String darkmode) {
        this.darkmode = darkmode;
    }

    public boolean isCustomTheme() {
        return customTheme;
    }

    public void setCustomTheme(boolean customTheme) {
        this.customTheme = customTheme;
    }

    public Map<String, String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Map<String, String> dependencies) {
        this.dependencies = dependencies;
    }

    public Map<String, FunctionalPageConfigBean> getFunctionalPages() {
        return functionalPages;
    }

    public void setFunctionalPages(Map<String, FunctionalPageConfigBean> functionalPages) {
        this.functionalPages = functionalPages;
    }

    /**
     * Returns CONTAINED unless a setter replaced it; the setter also accepts null, which this
     * getter then returns.
     */
    public LargeScreenDisplayMode getLargeScreenDisplayMode() {
        return largeScreenDisplayMode;
    }

    public void setLargeScreenDisplayMode(LargeScreenDisplayMode largeScreenDisplayMode) {
        this.largeScreenDisplayMode = largeScreenDisplayMode;
    }

    public boolean isDisableCache() {
        return disableCache;
    }

    public void setDisableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public boolean isCachePageStack() {
        return cachePageStack;
    }

    public void setCachePageStack(boolean cachePageStack) {
        this.cachePageStack = cachePageStack;
    }

    public boolean isDiffViewCacheable() {
        return diffViewCacheable;
    }

    public void setDiffViewCacheable(boolean diffViewCacheable) {
        this.diffViewCacheable = diffViewCacheable;
    }

    public Map<String, GZLPreFetchBean> getPreFetch() {
        return preFetch;
    }

    public void setPreFetch(Map<String, GZLPreFetchBean> preFetch) {
        this.preFetch = preFetch;
    }

    public List<String> getWebviewRoots() {
        return webviewRoots;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getWebviewRoots.
     */
    public void setWebviewRoots(List<String> webviewRoots) {
        this.webviewRoots = webviewRoots;
    }

    public boolean isMiniAppRayType() {
        return miniAppRayType;
    }

    public void setMiniAppRayType(boolean miniAppRayType) {
        this.miniAppRayType = miniAppRayType;
    }

    /** The framework type of the app, which names its preloaded framework files. */
    public String getMiniAppType() {
        return miniAppType;
    }

    public void setMiniAppType(String miniAppType) {
        this.miniAppType = miniAppType;
    }

    /**
     * Returns true unless setEnableRNAPI(false) was called, since the field starts true.
     */
    public boolean isEnableRNAPI() {
        return enableRNAPI;
    }

    public void setEnableRNAPI(boolean enableRNAPI) {
        this.enableRNAPI = enableRNAPI;
    }
}
