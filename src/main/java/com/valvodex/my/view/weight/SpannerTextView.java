/*
 * Holds the paths and their actions until applySpans turns them into clickable text, so a
 * setContent call shows nothing new until applySpans runs again.
 */
package com.valvodex.my.view.weight;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Shows a list of links, one a line, each under its file name (the last part of its path). A tap
 * hands the link's full path to the action stored with it.
 */
public class SpannerTextView extends AppCompatTextView {

    /**
     * Keeps the given map's iteration order for the lines; one path key can hold only one action.
     */
    private final Map<String, Consumer<String>> content = new LinkedHashMap<>();

    public SpannerTextView(Context context) {
        this(context, null);
    }

    public SpannerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the entries into this view's own map, so later changes to the given map are not seen;
     * null just clears.
     */
    public void setContent(Map<String, Consumer<String>> spans) {
        content.clear();
        if (spans != null) {
            content.putAll(spans);
        }
    }

    public void applySpans() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Map.Entry<String, Consumer<String>> entry : content.entrySet()) {
            String path = entry.getKey();
            if (path == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            int start = builder.length();
            // Takes the text after the last '/'; with no slash, lastIndexOf gives -1, so the whole
            // path is shown. For example, "docs/a.txt" shows "a.txt".
            builder.append(path.substring(path.lastIndexOf('/') + 1));
            Consumer<String> action = entry.getValue();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A null action still leaves the line clickable; a tap then does nothing.
                    if (action != null) {
                        action.accept(path);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps while a LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }
}
