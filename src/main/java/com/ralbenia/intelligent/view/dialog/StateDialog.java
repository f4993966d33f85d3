/*
 * The dialog keeps its own side and ringing state. side is set by the caller and handed back
 * unchanged in every callback. ringing flips on each button tap and clears when the dialog closes.
 * The caller supplies the texts and enabled state through the setters; the dialog does not learn
 * the bud's real state.
 */
package com.ralbenia.intelligent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralbenia.intelligent.R;

/**
 * One earbud's find dialog: says whether the bud is connected, and its button rings the bud
 * (onDialogOption) or, while it rings, stops it (onDialogStateChanged with isRinging true), as
 * closing the dialog does.
 */
public class StateDialog extends Dialog {
    private final TextView stateText;
    private final TextView callButton;
    private Callback callback;
    private int side;
    /**
     * The dialog's own guess, flipped by each tap without any reply from the bud.
     */
    private boolean ringing;

    public StateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_earpod_state);
        stateText = findViewById(R.id.tv_state);
        callButton = findViewById(R.id.tv_call);
        callButton.setOnClickListener(v -> {
            // Without a callback, taps change nothing, including ringing.
            if (callback == null) {
                return;
            }
            if (ringing) {
                ringing = false;
                // The true here means the bud was ringing and should stop.
                callback.onDialogStateChanged(true, side);
            } else {
                ringing = true;
                callback.onDialogOption(side);
            }
        });
        // Closing while ringing sends the same stop as the button. ringing is cleared in every
        // case, so reopening starts with the ring action.
        setOnDismissListener(d -> {
            if (ringing && callback != null) {
                callback.onDialogStateChanged(true, side);
            }
            ringing = false;
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void setConnectState(boolean connected, String text) {
        // The selected flag carries the connected state to the text view, beside the caller's
        // text.
        stateText.setSelected(connected);
        stateText.setText(text);
    }

    /** iconRes 0 shows the text alone. */
    public void setCallButton(String text, int iconRes) {
        // A non-zero icon is drawn at the left of the text.
        callButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        callButton.setText(text);
    }

    public void setButtonEnabled(boolean enabled) {
        callButton.setEnabled(enabled);
    }

    public interface Callback {
        void onDialogOption(int targetSide);

        void onDialogStateChanged(boolean isRinging, int targetSide);
    }
}
