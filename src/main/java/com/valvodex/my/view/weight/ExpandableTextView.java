package com.valvodex.my.view.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most {@link #COLLAPSED_LINES} lines until it is expanded. Whether the text
 * is longer than that is known once it is laid out; the listener given with the text then hears
 * the current state (0 collapsed, 1 expanded).
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int COLLAPSED_LINES = 3;
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private boolean expanded;
    private boolean expandable;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text, OnStateChangeListener listener) {
        expanded = false;
        expandable = false;
        setMaxLines(Integer.MAX_VALUE);
        setText(text);
        post(() -> {
            expandable = getLayout() != null && getLineCount() > COLLAPSED_LINES;
            setMaxLines(expandable ? COLLAPSED_LINES : Integer.MAX_VALUE);
            if (listener != null) {
                listener.onStateChange(state());
            }
        });
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void toggle(OnStateChangeListener listener) {
        if (!expandable) {
            return;
        }
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (listener != null) {
            listener.onStateChange(state());
        }
    }

    private int state() {
        return expanded ? STATE_EXPANDED : STATE_COLLAPSED;
    }
}
