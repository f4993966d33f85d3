// Stand-in for the XTabLayout library: a horizontally scrolling row of text tabs, one selected at a time.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        listener = tabSelectedListener;
    }

    /** Makes a new tab; it shows once added with addTab(Tab). */
    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds a tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (selected == null) {
            select(tab);
        } else {
            tab.paint(false);
        }
    }

    /** The tab at this position, or null. */
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    void select(Tab tab) {
        if (tab == selected) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.paint(false);
            if (listener != null) {
                listener.onTabUnselected(old);
            }
        }
        tab.paint(true);
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    public static class Tab {
        private final XTabLayout parent;
        final TextView view;
        int position = -1;

        Tab(XTabLayout parent) {
            this.parent = parent;
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(v -> select());
        }

        /** Sets the tab's text. */
        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        /** The tab's position, or -1 before it is added. */
        public int getPosition() {
            return position;
        }

        /** Selects this tab. */
        public void select() {
            if (position >= 0) {
                parent.select(this);
            }
        }

        void paint(boolean isSelected) {
            view.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            view.setAlpha(isSelected ? 1f : 0.5f);
        }
    }

    public interface OnTabSelectedListener {
        /** A tab was unselected. */
        void onTabUnselected(Tab tab);

        /** The selected tab was selected again. */
        void onTabReselected(Tab tab);

        /** A tab was selected. */
        void onTabSelected(Tab tab);
    }
}
