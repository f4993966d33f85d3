/*
 * Registers a content provider whose only real work is a side effect at creation. When the system
 * creates it, onCreate schedules a background pass that reads the service, module and pipeline
 * maps of the shared ModuleConfigClazzCache. Every data method is inert: query, getType and insert
 * give null, and delete and update report zero rows. No caller can read or change data through it.
 */
package com.calverex.smart.dynamic.resource.configuration;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.framework.config.ModuleConfigClazzCache;

public class WebViewPackageProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // 在 IO 线程预加载模块配置缓存
        if(null != getContext()) {
            // The three getters run inside the task handed to ThreadEnv.io(), not on the thread
            // that calls onCreate, and their return values are dropped.
            ThreadEnv.io().execute(() -> {
                ModuleConfigClazzCache.getInstance().getServiceMap();
                ModuleConfigClazzCache.getInstance().getModuleMap();
                ModuleConfigClazzCache.getInstance().getPipeLineMap();
            });
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder
    ) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(
            @NonNull Uri uri,
            @Nullable String selection,
            @Nullable String[] selectionArgs
    ) {
        return 0;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs
    ) {
        return 0;
    }

}
