package com.base.baseus.base.ui.widget;

import android.content.Context;

/**
 * A loading dialog whose text tells the state of a longer job, such as a sync with its progress.
 * The show calls open it (if not open yet) with the text; the update calls only change the text.
 */
public class LoadingWithStateDialog extends AVLoadingDialog {

    public LoadingWithStateDialog(Context context) {
        super(context);
        setTextMode(true);
    }

    /** Shows the dialog with the state text. */
    public void showText(String text) {
        setLoadingText(text);
        if (!isShowing()) {
            show();
        }
    }

    /** Same as showText. */
    public void showMessage(String message) {
        showText(message);
    }

    /** Same as showText. */
    public void showContent(String content) {
        showText(content);
    }

    /** Changes the state text, whether or not the dialog is showing. */
    public void updateText(String text) {
        setLoadingText(text);
    }

    /** Same as updateText. */
    public void updateMessage(String message) {
        updateText(message);
    }

    /** Same as updateText. */
    public void setContent(String content) {
        updateText(content);
    }
}
