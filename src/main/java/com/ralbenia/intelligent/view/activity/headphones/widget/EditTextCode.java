/*
 * An edit text that routes its keyboard input connection through one TInputConnection, so that a
 * backspace listener can intercept deletes. The wrapper is created once in init and only its
 * target changes, so a listener set before or after the keyboard connects stays attached.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextCode extends AppCompatEditText {

    public TInputConnection inputConnection;

    public EditTextCode(Context context) {
        super(context);
        init();
    }

    public EditTextCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inputConnection = new TInputConnection(null, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each new connection from the keyboard replaces the wrapped target. The wrapper was built
        // mutable so that this replacement can repeat.
        inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return inputConnection;
    }

    public void setBackSpaceListener(TInputConnection.BackspaceListener listener) {
        inputConnection.setListener(listener);
    }

}
