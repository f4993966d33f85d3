/*
 * An input connection wrapper that passes both kinds of backspace a keyboard may send, a text
 * deletion and a delete key press, to one listener before forwarding them. When the listener
 * returns true, the call is reported as handled and never reaches the wrapped connection. With no
 * listener, every call goes straight through.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class TInputConnection extends InputConnectionWrapper {

    public BackspaceListener listener;

    public TInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setListener(BackspaceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The listener is asked for any lengths, including zero, so each delete request counts as
        // one backspace.
        if (listener != null) {
            if (listener.onBackspace()) {
                return true;
            }
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the key-down half of a delete press reaches the listener, so one press fires it
        // once. The key-up is forwarded.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listener != null) {
                if (listener.onBackspace()) {
                    return true;
                }
            }
        }
        return super.sendKeyEvent(event);
    }

    public interface BackspaceListener {
        boolean onBackspace();
    }
}
