package com.calverex;

/**
 * What a share carries, with the app it goes to.
 */
public class ShareInfoWrapper {
    public String appName;
    public String title;
    public String text;
    public String imgUrl;
    public String summary;
    public String targetUrl;
}
