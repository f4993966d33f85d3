package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.HashMap;

/**
 * Storage credentials of an upload config, kept whole so they can be handed back to the signing
 * request; the bucket and path are read from them.
 */
public class Credentials extends HashMap<String, Object> {
    public String getBucket() {
        Object bucket = get("bucket");
        return bucket == null ? null : bucket.toString();
    }

    public String getPath() {
        Object path = get("path");
        return path == null ? null : path.toString();
    }
}
