// Stand-in for the UI kit's common button: a button that, while loading, takes no clicks.
package com.calverex.smart.widget.common.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ThingCommonButton extends AppCompatButton {
    private boolean loading;

    public ThingCommonButton(Context context) {
        super(context);
    }

    public ThingCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    /** While loading the button is not clickable; it is again when loading ends. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        setClickable(!loading);
    }
}
