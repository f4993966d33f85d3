package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * One file of a device-secret upload: the given path, its real file and size, the encrypted copy,
 * and its cloud name, link and picture id.
 */
public class KmFileTask {
    public String imagePath;
    public String uploadFileIndex;
    public String realPath;
    public long fileSize;
    public String encryptPath;
    public String cloudFileName;
    public String cloudUrl;
    public Long picId;

    public KmFileTask(String imagePath, String uploadFileIndex) {
        this.imagePath = imagePath;
        this.uploadFileIndex = uploadFileIndex;
    }

    /**
     * Finds the file behind imagePath: a file:// link or a plain path is used as is, a content link
     * is looked up in the media store. Sets fileSize when the file exists.
     */
    public void resolveRealPath(ContentResolver resolver) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (imagePath.startsWith("file://")) {
            realPath = imagePath.replace("file://", "");
        } else if (imagePath.startsWith("content://")) {
            try (Cursor cursor = resolver.query(Uri.parse(imagePath), null, null, null, null)) {
                int dataIndex = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
                if (dataIndex >= 0 && cursor.moveToFirst()) {
                    realPath = cursor.getString(dataIndex);
                }
            }
        } else {
            realPath = imagePath;
        }
        if (realPath != null) {
            File file = new File(realPath);
            if (file.exists()) {
                fileSize = file.length();
            }
        }
    }
}
