// Stand-in for the device SDK's ThingUniFileProvider: hands out a URI for a local file. With no provider
// of the SDK declared, it is the file's own URI.
package com.calverex.commonFileProvider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class ThingUniFileProvider {
    private ThingUniFileProvider() {
    }

    public static Uri getUriForFileWithDefaultAuthor(Context context, File file) {
        return Uri.fromFile(file);
    }
}
