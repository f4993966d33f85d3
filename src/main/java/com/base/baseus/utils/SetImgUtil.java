package com.base.baseus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Image files for the camera. setup remembers the main screen that image picks return to.
 */
public class SetImgUtil {
    private static WeakReference<Activity> hostActivity = new WeakReference<>(null);

    public static void setup(Activity activity) {
        hostActivity = new WeakReference<>(activity);
    }

    public static Activity getHostActivity() {
        return hostActivity.get();
    }

    /**
     * Creates an empty "name.jpg" in the app's pictures folder; null when it cannot be made.
     */
    public static File createImageFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Opens the camera to write "name.jpg" (see createImageFile); the result comes back with
     * request code 161. Nothing starts when the file cannot be made.
     */
    public static void takePhoto(Activity activity, String name) {
        File file = createImageFile(activity, name);
        if (file == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 161);
    }

    /** The file that takePhoto had the camera write for this name. */
    public static File getPhotoFile(Context context, String name) {
        return createImageFile(context, name);
    }
}
