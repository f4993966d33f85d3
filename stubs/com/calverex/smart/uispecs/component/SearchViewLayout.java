// Stand-in for the UI kit's search box: an input that lists the entries whose text holds what was typed; picking one tells the listener.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.calverex.smart.uispecs.component.searchview.ISearchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchViewLayout extends LinearLayout {

    public interface SearchSelectListener {
        void onItemSelect(@NonNull ISearchBean data);
    }

    private final EditText input;
    private final LinearLayout results;
    private final List<ISearchBean> data = new ArrayList<>();
    private SearchSelectListener listener;

    public SearchViewLayout(Context context) {
        this(context, null);
    }

    public SearchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(input);
        addView(results);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults(s.toString());
            }
        });
    }

    /** The page's title bar goes away while the box is being typed in. */
    public void handleToolbarAnimation(Toolbar toolbar) {
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (toolbar != null) {
                toolbar.setVisibility(hasFocus ? GONE : VISIBLE);
            }
        });
    }

    public void setSearchSelectListener(SearchSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ISearchBean> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        showResults(input.getText().toString());
    }

    private void showResults(String query) {
        results.removeAllViews();
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return;
        }
        for (ISearchBean bean : data) {
            String text = bean.getSearchText();
            if (text != null && text.toLowerCase(Locale.ROOT).contains(q)) {
                TextView row = new TextView(getContext());
                row.setText(text);
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemSelect(bean);
                    }
                });
                results.addView(row);
            }
        }
    }
}
