package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Parameters of saveToAlbum: the encrypted image's link, its key and how far to turn it.
 */
public class ImageEncryptBean {
    public String url;
    public String encryptKey;
    public int orientation;
}
