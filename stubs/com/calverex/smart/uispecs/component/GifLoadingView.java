// Stand-in for the device SDK's UI kit loading animation: a plain indeterminate spinner.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.widget.ProgressBar;

public class GifLoadingView extends ProgressBar {
    public GifLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
