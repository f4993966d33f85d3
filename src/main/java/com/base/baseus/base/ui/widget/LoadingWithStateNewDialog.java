package com.base.baseus.base.ui.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * A loading dialog that states what is going on: the spinner with a line of text under it. Each
 * call shows it (if not shown yet) with the new text.
 */
public class LoadingWithStateNewDialog extends AVLoadingDialog {

    public LoadingWithStateNewDialog(Context context) {
        super(context);
    }

    /** Shows the spinner with the text; an empty text shows the spinner alone. */
    public void showLoading(String text) {
        setTextMode(!TextUtils.isEmpty(text));
        setLoadingText(text);
        if (!isShowing()) {
            show();
        }
    }

    /** Same as showLoading: the state text under the spinner. */
    public void showContent(String content) {
        showLoading(content);
    }
}
