// Stand-in for the base library's Uri helper: finds the file behind a file or media-store Uri.
package com.calverex.smart.base.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calverex.smart.api.MicroContext;

import java.io.File;

public final class ThingUriUtils {
    private ThingUriUtils() {
    }

    /** @return the file behind uri, or null when it can't be found */
    public static File uri2File(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = MicroContext.getApplication().getContentResolver()
                    .query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path == null ? null : new File(path);
                }
            }
            return null;
        }
        String path = uri.getPath();
        return path == null ? null : new File(path);
    }
}
