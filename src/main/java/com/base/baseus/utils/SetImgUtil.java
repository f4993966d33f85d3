package com.base.baseus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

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
}
