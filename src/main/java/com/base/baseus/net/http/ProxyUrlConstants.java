/*
 * Keeps a static map from domain key names to parsed base URLs, plus the key constants that name
 * those domains. The global entry sits under a private fixed key and is handled by the
 * GlobalDomain methods, while other entries use caller-supplied keys. Every read and write
 * synchronizes on the map itself.
 */
package com.base.baseus.net.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 拦截代理常量
 */
public class ProxyUrlConstants {
    public static final String DOMAIN_NAME = "Domain-Name";
    /**
     * Joined with a key, this gives a header line such as "Domain-Name: iot_domain".
     */
    public static final String DOMAIN_NAME_HEADER = DOMAIN_NAME + ": ";
    public static final String AUTH_DOMAIN = "auth_domain";
    public static final String MALL_DOMAIN = "mall_domain";
    public static final String IOT_DOMAIN = "iot_domain";
    public static final String BLE_DOWNLOAD_DOMAIN = "ble_download_domain";
    public static final String AI_RECORD_DOMAIN = "ai_record_domain";

    public static void setGlobalDomain(String domainUrl) {
        synchronized (mDomainNameHub) {
            // HttpUrl.parse returns null for a string that is not an http or https URL, and that
            // null is stored. Later lookups then return null, just as for a missing key.
            mDomainNameHub.put(GLOBAL_DOMAIN_NAME, HttpUrl.parse(domainUrl));
        }
    }

    public static void clearAllDomain() {
        synchronized (mDomainNameHub) {
            mDomainNameHub.clear();
        }
    }

    /**
     * 删除全局通用域名
     */
    public static void removeGlobalDomain() {
        synchronized (mDomainNameHub) {
            mDomainNameHub.remove(GLOBAL_DOMAIN_NAME);
        }
    }

    public static void removeDomain(String keyName) {
        synchronized (mDomainNameHub) {
            mDomainNameHub.remove(keyName);
        }
    }

    public static void putDomain(String keyName, String domainUrl) {
        synchronized (mDomainNameHub) {
            mDomainNameHub.put(keyName, HttpUrl.parse(domainUrl));
        }
    }

    /**
     * Takes the class lock and then the map lock. Ordering with the writers comes from the map
     * lock, since they lock only the map.
     */
    public static synchronized HttpUrl getGlobalDomain() {
        synchronized (mDomainNameHub) {
            return mDomainNameHub.get(GLOBAL_DOMAIN_NAME);
        }
    }

    /**
     * Returns null when the key was never put, was removed or cleared, or held an unparseable URL.
     */
    public static synchronized HttpUrl fetchDomain(String keyName) {
        synchronized (mDomainNameHub) {
            return mDomainNameHub.get(keyName);
        }
    }

    /** 域名集合 */
    private static final Map<String, HttpUrl> mDomainNameHub = new HashMap<>();
    private static final String GLOBAL_DOMAIN_NAME = "Base_Global_Domain_Name";
}
