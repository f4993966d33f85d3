/*
 * Base class for a disk cache of URL resources. Subclasses supply the cache directory for each
 * type, the size limit in MB and the task that fetches a resource. cacheResource starts at most
 * one asynchronous task per key (the MD5 of the URL) and records it in cacheTaskHolder.
 * getCacheResource does one of three things: queues the caller's callback while that task is
 * recorded, starts the task when the file is missing, or hands back the existing file. Completion
 * has to go through callbackResource or callbackResourceInputStream and then removeCacheTask;
 * until the key is removed, every request just queues. releaseCacheDirMemory trims only the
 * temporary directory.
 */
package xyz.calretra.common.v2.cache2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.calretra.common.v2.cache.LruCacheModel;
import xyz.calretra.common.v2.encrypt.impl.MD5Util;
import xyz.calretra.common.v2.persistent.file.FileUtils;
import xyz.calretra.common.v2.thread.pool.ScopeThreadPoolManager;
import xyz.calretra.common.v2.tool.date.DateUtil;
import xyz.calretra.common.v2.tool.str.StringUtil;

public abstract class IBaseLruCache2 implements IResourceLruCache2 {
    // 获取缓存资源时的同步锁
    protected final Object lock;
    // 1M对应的字节数
    private final long M2BYTE = 1024 * 1024;
    private final long mMaxCacheSizeByte;
    // 资源缓存异步任务记录
    private final Map<String, ResourceCacheTask<?>> cacheTaskHolder;
    // 资源缓存回调接口
    private final Map<String, List<IResourceCacheCallback>> callbackHolder;

    public IBaseLruCache2() {
        lock = new Object();
        // The abstract maxCacheSizeM is called from this constructor before subclass fields are
        // initialised, so it must not rely on them. Example: 50 becomes 52,428,800 bytes.
        mMaxCacheSizeByte = maxCacheSizeM() * M2BYTE;
        cacheTaskHolder = new HashMap<>();
        callbackHolder = new HashMap<>();
    }

    /**
     * 存储指定URL对应的资源文件
     *
     * @param context
     * @param url
     */
    @Override
    public void cacheResource(Context context, String url, LruCacheModel cacheType) {
        // Only PERMANENT maps to PERMANENT; any other model, including null, becomes TEMPORARY.
        cacheResource(context, url, cacheType == LruCacheModel.PERMANENT ? LruCacheType.PERMANENT : LruCacheType.TEMPORARY);
    }

    /**
     * 存储指定URL对应的资源文件
     *
     * @param context
     * @param url
     */
    @Override
    public void cacheResource(Context context, String url, LruCacheType cacheType) {
        // 如果为空则不做下载
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 如果已经缓存了则不做下载
        if (hasCache(context, url, cacheType)) {
            return;
        }

        // 检查当前URL指定的资源文件是是否正在缓存，如果是则直接返回
        if (isCaching(url)) {
            return;
        }

        String cacheFileName = getCacheFileName(url);

        if (context == null) {
            return;
        }

        File mCacheDir = getCacheDir(context, cacheType);

        if (mCacheDir == null) {
            return;
        }

        String mTaskKey = getCacheTaskKey(url);

        // The task is built before taking the lock. If another thread registers the same key
        // first, this task is dropped without running.
        ResourceCacheTask<?> mCacheTask = getResourceCacheTask(url, new File(mCacheDir, cacheFileName), mTaskKey);

        // 保存正在缓存的Task
        synchronized (cacheTaskHolder) {
            // The earlier isCaching check and this insert are separate lock sections, so two
            // callers can both pass isCaching. This re-check keeps a second task for the same key
            // from being stored and run.
            if (cacheTaskHolder.containsKey(mTaskKey)) {
                return;
            }
            putCacheTask(mTaskKey, mCacheTask);
        }

        // 执行此次异步缓存任务
        ScopeThreadPoolManager.getInstance().getOrCreateImplement(context.getApplicationContext()).executeResourceCacheTask(mCacheTask);
    }

    /**
     * 获取指定URL对应的资源文件
     *
     * @param context
     * @param url
     * @param mIResourceCacheCallback
     */
    @Override
    public void getCacheResource(Context context, String url, LruCacheModel cacheType, IResourceCacheCallback mIResourceCacheCallback, IResourceCachingCallback mIResourceCachingCallback) {
        // Same mapping as the other overload: PERMANENT stays PERMANENT, and everything else
        // becomes TEMPORARY.
        getCacheResource(context, url, cacheType == LruCacheModel.PERMANENT ? LruCacheType.PERMANENT : LruCacheType.TEMPORARY, mIResourceCacheCallback, mIResourceCachingCallback);
    }

    /**
     * 获取指定URL对应的资源文件
     *
     * @param context
     * @param url
     * @param mIResourceCacheCallback
     */
    @Override
    public void getCacheResource(Context context, String url, LruCacheType cacheType, IResourceCacheCallback mIResourceCacheCallback, IResourceCachingCallback mIResourceCachingCallback) {
        // 如果为空则直接返回
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String mTaskKey = getCacheTaskKey(url);

        // 如果资源文件正在缓存中则缓存回调接口
        synchronized (lock) {
            // While the task is recorded, the callback is queued for later delivery. The caching
            // notice is sent at once, still while holding lock.
            if (isCaching(url)) {
                //保存
                saveResCallback(mTaskKey, mIResourceCacheCallback);

                if (mIResourceCachingCallback != null) {
                    mIResourceCachingCallback.onResourceCaching(url);
                }

            } else {
                File mCacheDir = getCacheDir(context, cacheType);

                if (mCacheDir == null) {
                    return;
                }

                // 如果不存在目标文件则保存回调并缓存
                String mCacheFileName = getCacheFileName(url);
                // The name is empty when the URL has no suffix, so the caller gets an exception
                // callback immediately and no download starts.
                if (TextUtils.isEmpty(mCacheFileName)) {
                    if (mIResourceCacheCallback != null) {
                        mIResourceCacheCallback.onCacheException(mTaskKey);
                    }
                    return;
                }
                final File mTargetFile = new File(mCacheDir, mCacheFileName);
                // The callback is saved before cacheResource, so it is already registered when the
                // asynchronous task finishes and delivers results.
                if (!mTargetFile.exists()) {
                    // 保存
                    saveResCallback(mTaskKey, mIResourceCacheCallback);
                    // 缓存
                    cacheResource(context, url, cacheType);
                    return;
                }

                // 直接回调
                if (mIResourceCacheCallback != null) {
                    // A file that already exists is returned at once, on the caller's thread.
                    mIResourceCacheCallback.onCacheFile(mTaskKey, mTargetFile);
                }
            }
        }
    }

    /**
     * 清理指定的资源文件
     *
     * @param context
     */
    @Override
    public void releaseCacheDirMemory(Context context) {
        // 释放非长期目录内的资源缓存
        File mNonimportantRoot = getCacheDir(context, LruCacheType.TEMPORARY);
        // Only the TEMPORARY directory is trimmed; PERMANENT files are never cleared here.
        if (mNonimportantRoot != null) {
            clearResource(context, mNonimportantRoot);
        }
    }

    public abstract File getCacheDir(Context context, LruCacheType cacheType);

    /**
     * Lru Cache实体类的最大内存值
     * return 最大内存值，单位 M
     */
    public abstract int maxCacheSizeM();

    /**
     * Builds the name as MD5(URL) + "." + suffix, so the same URL always maps to the same file.
     * Returns "" for an empty URL or one with no suffix.
     */
    public String getCacheFileName(String mURL) {
        if (!TextUtils.isEmpty(mURL)) {
            String mSufix = StringUtil.getFileSuffixFromURL(mURL);
            if (!TextUtils.isEmpty(mSufix)) {
                return MD5Util.md5(mURL) + "." + mSufix;
            }
        }
        return "";
    }

    /**
     * Reports false when the directory is null or missing; otherwise the check depends on
     * FileUtils.hasFile.
     */
    private boolean hasCache(Context context, String mURL, LruCacheType cacheType) {
        // 获取缓存目录
        File mCacheDir = getCacheDir(context, cacheType);

        // 检查缓存目录
        if (mCacheDir == null || !mCacheDir.exists()) {
            return false;
        }

        return FileUtils.hasFile(mCacheDir, getCacheFileName(mURL));
    }

    private boolean isCaching(String mURL) {
        // 避免同个文件被重复缓存
        synchronized (cacheTaskHolder) {
            return cacheTaskHolder.containsKey(getCacheTaskKey(mURL));
        }
    }

    /**
     * The expiry and size cleanup runs on the pool thread, not on the caller.
     */
    private void clearResource(Context context, File mOuterRoot) {
        // 异步清理缓存目录
        CacheResDelTask mTask = new CacheResDelTask(mOuterRoot, mMaxCacheSizeByte);
        ScopeThreadPoolManager.getInstance().getOrCreateImplement(context.getApplicationContext()).executeResourceCacheTask(mTask);
    }

    private void putCacheTask(String mTaskKey, ResourceCacheTask<?> mCacheTask) {
        // When called from cacheResource the monitor is already held; Java locks are reentrant, so
        // this nested lock does not block.
        synchronized (cacheTaskHolder) {
            cacheTaskHolder.put(mTaskKey, mCacheTask);
        }
    }

    // 保存
    private void saveResCallback(String mTaskKey, IResourceCacheCallback mIResourceCacheCallback) {
        // A null callback is still added to the list and is skipped at delivery. Adding the same
        // callback twice means it is called twice.
        synchronized (callbackHolder) {
            List<IResourceCacheCallback> mIResourceCacheCallbackLs = callbackHolder.get(mTaskKey);
            if (mIResourceCacheCallbackLs == null) {
                mIResourceCacheCallbackLs = new ArrayList<>();
            }

            mIResourceCacheCallbackLs.add(mIResourceCacheCallback);

            callbackHolder.put(mTaskKey, mIResourceCacheCallbackLs);
        }
    }

    // 完成
    public void callbackResource(String mTaskKey, File mCacheSuccessFile) {
        List<IResourceCacheCallback> mIResourceCacheCallbackLs;
        // The list is copied and cleared under the lock, and callbacks run after the lock is
        // released. This lets a callback queue new requests without waiting on callbackHolder or
        // changing the list being iterated.
        synchronized (callbackHolder) {
            // 取出并清空已保存的回调
            List<IResourceCacheCallback> mSavedCallbackLs = callbackHolder.get(mTaskKey);

            if (mSavedCallbackLs != null) {
                mIResourceCacheCallbackLs = new ArrayList<>(mSavedCallbackLs);
                mSavedCallbackLs.clear();
            } else {
                mIResourceCacheCallbackLs = null;
            }
        }

        if (mIResourceCacheCallbackLs != null) {
            for (IResourceCacheCallback mIResourceCacheCallback : mIResourceCacheCallbackLs) {
                // 回调
                if (mIResourceCacheCallback != null) {
                    // Success is judged by the file: a null or missing file gives onCacheException
                    // to every waiter.
                    if (mCacheSuccessFile == null || !mCacheSuccessFile.exists()) {
                        mIResourceCacheCallback.onCacheException(mTaskKey);
                    } else {
                        mIResourceCacheCallback.onCacheFile(mTaskKey, mCacheSuccessFile);
                    }
                }
            }

        }
    }

    // 完成
    public void callbackResourceInputStream(String mTaskKey, InputStream inputStream, File mCacheSuccessFile) {
        List<IResourceCacheCallback> mIResourceCacheCallbackLs;
        // Uses the same copy-and-clear pattern as callbackResource, but success depends only on
        // inputStream being non-null. The same stream object is passed to every waiting callback.
        synchronized (callbackHolder) {
            // 取出并清空已保存的回调
            List<IResourceCacheCallback> mSavedCallbackLs = callbackHolder.get(mTaskKey);

            if (mSavedCallbackLs != null) {
                mIResourceCacheCallbackLs = new ArrayList<>(mSavedCallbackLs);
                mSavedCallbackLs.clear();
            } else {
                mIResourceCacheCallbackLs = null;
            }
        }

        if (mIResourceCacheCallbackLs != null) {
            for (IResourceCacheCallback mIResourceCacheCallback : mIResourceCacheCallbackLs) {
                // 回调
                if (mIResourceCacheCallback != null) {
                    if (inputStream == null) {
                        mIResourceCacheCallback.onCacheException(mTaskKey);
                    } else {
                        mIResourceCacheCallback.onCacheInputStream(mTaskKey, inputStream, mCacheSuccessFile);
                    }
                }
            }
        }
    }

    public void removeCacheTask(String mTaskKey) {
        // 移除此次资源缓存任务记录
        synchronized (cacheTaskHolder) {
            // Must run once the task ends; otherwise isCaching stays true and later requests only
            // queue callbacks.
            cacheTaskHolder.remove(mTaskKey);
        }
    }

    public String getCacheTaskKey(String mURL) {
        // The key is the MD5 of the URL, the same hash that prefixes the cache file name.
        return MD5Util.md5(mURL);
    }

    /**
     * Carries the URL, target file and key for one download; the subclass's run does the work.
     * mHttpRespCallback is optional and is set after construction.
     */
    public abstract static class ResourceCacheTask<T> implements Runnable {
        protected final String mURL;
        protected final File mCacheFile;
        protected final String mTaskKey;
        protected LruCacheHttpRespCallback<T> mHttpRespCallback;

        public ResourceCacheTask(String mURL, File mCacheFile, String mTaskKey) {
            this.mURL = mURL;
            this.mCacheFile = mCacheFile;
            this.mTaskKey = mTaskKey;
        }

        public void setHttpResponseCallback(LruCacheHttpRespCallback<T> mHttpRespCallback) {
            this.mHttpRespCallback = mHttpRespCallback;
        }
    }

    /**
     * Factory that cacheResource calls once per new key to build the task it schedules.
     */
    public abstract ResourceCacheTask<?> getResourceCacheTask(String mResURL, File mCacheFile, String mTaskKey);

    public interface LruCacheHttpRespCallback<T> {
        void onCacheReady(String mTaskKey, T data);

        void onCacheException(String mTaskKey);
    }

    /**
     * Cleans one cache directory in two passes: first it deletes files past the 7-day expiry, then
     * it removes the oldest half when the folder is still over the size limit.
     */
    public static class CacheResDelTask implements Runnable {
        // 缓存文件夹
        private final File mCacheDir;
        // 资源缓存总容量，单位：byte
        private final long mMaxCacheSizeByte;
        // 缓存过期天数
        private final int mExpireDays = 7;

        private CacheResDelTask(File mOuterRoot, long mMaxMemory) {
            mCacheDir = mOuterRoot;
            mMaxCacheSizeByte = mMaxMemory;
        }

        @Override
        public void run() {
            // A missing path or a plain file is ignored.
            if (mCacheDir != null && mCacheDir.exists() && mCacheDir.isDirectory()) {
                // 删除过期文件
                deleteExpire();
                // 根据缓存大小释放资源缓存
                deleteOverMemory();
            }
        }

        private void deleteExpire() {
            // The cutoff comes from DateUtil for 7 days back, and FileUtils picks the files older
            // than it.
            long mExpireTime = DateUtil.getTimeMillisBeforeDay(mExpireDays);
            File[] mFiles = FileUtils.filterFileByExpire(mCacheDir, mExpireTime);
            if (mFiles != null && mFiles.length > 0) {
                // 删除过期文件
                deleteFiles(mFiles);
            }
        }

        private void deleteOverMemory() {
            long mFloderSizeByte = FileUtils.getFolderSizeByte(mCacheDir);
            // Example: with a 50 MB limit and a 60 MB folder of 9 entries, 9/2 = 4 of the oldest
            // are deleted. The count is by number of files, not bytes, so the folder can stay over
            // the limit until the next run.
            if (mFloderSizeByte > mMaxCacheSizeByte) {
                // 删除一半的文件
                List<File> mFileLs = new ArrayList<>();
                File[] files = mCacheDir.listFiles();
                if (files != null) {
                    Collections.addAll(mFileLs, files);

                    // 时间排序
                    Collections.sort(mFileLs, (t0, t1) -> {
                        // Ascending lastModified puts the oldest entries first, so the first half
                        // of the list is the oldest half.
                        return Long.compare(t0.lastModified(), t1.lastModified());
                    });

                    // 删除一半的文件
                    int mHalfSize = mFileLs.size() / 2;
                    // A folder with a single entry gives a half of 0, so nothing is deleted.
                    if (mHalfSize > 0) {
                        File[] mDeleteFiles = new File[mHalfSize];

                        for (int i = 0; i < mHalfSize; i++) {
                            mDeleteFiles[i] = mFileLs.get(i);
                        }

                        deleteFiles(mDeleteFiles);
                    }
                }
            }
        }

        private void deleteFiles(File[] mFiles) {
            if (mFiles != null) {
                for (File mFile : mFiles) {
                    // The boolean result of delete is ignored.
                    mFile.delete();
                }
            }
        }
    }
}
