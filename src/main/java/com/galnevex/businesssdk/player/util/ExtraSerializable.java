/*
 * Stores one Serializable object in a single fixed file under the app's private files directory
 * and reads it back. put overwrites the file with Java serialization, and get deserializes
 * whatever object is there. Both log failures and never throw, so a missing or unreadable file
 * simply makes get return null.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;

import com.galnevex.businesssdk.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把额外的数据序列化存到应用私有目录下的文件中
 */

public class ExtraSerializable {


    private final Context context;

    public ExtraSerializable(Context context) {
        this.context = context;
    }

    /**
     * Creates the parent directory on demand. A failed mkdirs is ignored and shows up later as a
     * stream exception.
     */
    private File createFile() {
        File directory = new File(context.getFilesDir(), "fmxosPlatform");
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        return new File(directory, "FmxosMusicPlayerExtraData.conf");
    }

    /**
     * Swallows and logs close errors so cleanup in finally blocks cannot mask the result.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Logger.d("FxPlayer", "close()", e);
        }
    }

    public Object get() {
        ObjectInputStream stream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(createFile());
            stream = new ObjectInputStream(fileStream);
            // Returns the stored object as a plain Object; callers must cast it to the type they
            // stored.
            return stream.readObject();
        } catch (Exception e) {
            Logger.d("FxPlayer", "get()", e);
        } finally {
            close(stream);
            close(fileStream);
        }
        return null;
    }

    public void put(Serializable o) {
        ObjectOutputStream stream = null;
        try {
            // Opening a FileOutputStream truncates the file, so each put replaces the previous
            // object.
            stream = new ObjectOutputStream(new FileOutputStream(createFile()));
            stream.writeObject(o);
            stream.flush();
        } catch (Exception e) {
            Logger.d("FxPlayer", "put()", e);
        } finally {
            close(stream);
        }
    }

}
