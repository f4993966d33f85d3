package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.Map;

/**
 * A signed upload link and the headers the PUT must carry.
 */
public class StorageSign {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
