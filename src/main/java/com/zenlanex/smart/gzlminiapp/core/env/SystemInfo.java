/*
 * A plain holder of strings with no logic. GZLConstantEnv.getSystemInfo sets every field before
 * handing it out, and a holder made any other way starts with all fields null.
 */
package com.zenlanex.smart.gzlminiapp.core.env;

/**
 * The phone and app as a mini app sees them: language, system version, brand, theme, the app's
 * name, version and icon, time zone, where images are served from, and the country code.
 */
public class SystemInfo {
    private String language;
    private String systemVersion;
    private String brand;
    /**
     * Set to "dark" or "light" from AppThemeUtil for the given app id.
     */
    private String theme;
    private String appName;
    private String appVersion;
    /**
     * An android.resource URI made of the app's package name and its icon resource id, or empty
     * when the package cannot be read.
     */
    private String appIcon;
    /**
     * A time zone id taken from TimeZone.getDefault(), such as "Europe/Berlin".
     */
    private String timeZone;
    private String imageUrl;
    /**
     * The phone code from GZLWrapper, or empty when it has none.
     */
    private String countryCode;

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getSystemVersion() { return systemVersion; }
    public void setSystemVersion(String systemVersion) { this.systemVersion = systemVersion; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppIcon() { return appIcon; }
    public void setAppIcon(String appIcon) { this.appIcon = appIcon; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
}
