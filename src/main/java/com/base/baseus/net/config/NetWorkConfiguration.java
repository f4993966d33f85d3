package com.base.baseus.net.config;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;

/**
 * Settings of the app's HTTP client: base url, timeouts (seconds), connection pool and the
 * response caches. Setters return this so a configuration is built in one chain.
 */
public class NetWorkConfiguration {
    private static final long DEFAULT_TIME_OUT = 30;
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    public Context context;
    private String baseUrl;
    private boolean isCache;
    private boolean isDiskCache;
    private boolean isMemoryCache;
    /** Max age in seconds of a response served from memory cache while online. */
    private int memoryCacheTime = 60;
    /** Max staleness in seconds of a response served from disk cache. */
    private int diskCacheTime = 60 * 60 * 24 * 7;
    private long connectTimeOut = DEFAULT_TIME_OUT;
    private long readTimeOut = DEFAULT_TIME_OUT;
    private long writeTimeOut = DEFAULT_TIME_OUT;
    private ConnectionPool connectionPool;
    private Cache diskCache;
    private InputStream[] certificates;

    public NetWorkConfiguration(Context context) {
        this.context = context;
    }

    public NetWorkConfiguration baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetWorkConfiguration isCache(boolean isCache) {
        this.isCache = isCache;
        return this;
    }

    public NetWorkConfiguration isDiskCache(boolean isDiskCache) {
        this.isDiskCache = isDiskCache;
        return this;
    }

    public NetWorkConfiguration isMemoryCache(boolean isMemoryCache) {
        this.isMemoryCache = isMemoryCache;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean getIsCache() {
        return isCache;
    }

    public boolean getIsDiskCache() {
        return isDiskCache;
    }

    public boolean getIsMemoryCache() {
        return isMemoryCache;
    }

    /** Offline requests are answered from disk cache when it is on. */
    public boolean isLoadDiskCache() {
        return isDiskCache;
    }

    /** A request is answered from memory cache only when forced; the memory cache sets max-age. */
    public boolean isLoadMemoryCache() {
        return false;
    }

    public int getmemoryCacheTime() {
        return memoryCacheTime;
    }

    public int getDiskCacheTime() {
        return diskCacheTime;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public ConnectionPool getConnectionPool() {
        if (connectionPool == null) {
            connectionPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);
        }
        return connectionPool;
    }

    public Cache getDiskCache() {
        if (diskCache == null && context != null) {
            diskCache = new Cache(new File(context.getCacheDir(), "http_cache"), DISK_CACHE_SIZE);
        }
        return diskCache;
    }

    public InputStream[] getCertificates() {
        return certificates;
    }
}
