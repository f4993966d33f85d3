// Stand-in for the image-preview library's MySimpleTarget: told when a preview image has finished loading.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    /** The load ended; the preview hides its loading state. The drawable may be null. */
    void onLoadFailed(Drawable errorDrawable);
}
