package com.zenlanex.smart.gzlminiapp.core.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero;

import java.util.ArrayList;
import java.util.List;

/**
 * The page types ("half" or "full") of a mini app's open pages, in the order they opened, so a
 * new page knows whether it opens over a half page; and the see-through space above a half page,
 * which closes it when tapped.
 */
public class GZLHalfPageManager {
    private static final String TYPE_HALF = "half";

    private final MiniApp miniApp;
    private final List<Entry> pages = new ArrayList<>();

    public GZLHalfPageManager(MiniApp miniApp) {
        this.miniApp = miniApp;
    }

    /** Records the page type of an opening page (last one wins for the same activity). */
    public synchronized void putPageType(Activity activity) {
        if (activity == null) {
            return;
        }
        removePageType(activity);
        String type = activity instanceof GZLBaseActivityZero ? ((GZLBaseActivityZero) activity).getPageType() : null;
        pages.add(new Entry(System.identityHashCode(activity), type));
    }

    public synchronized void removePageType(Activity activity) {
        if (activity == null) {
            return;
        }
        int key = System.identityHashCode(activity);
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).key == key) {
                pages.remove(i);
            }
        }
    }

    /** Whether the page opened last is a half page. */
    public synchronized boolean isLastPageHalf() {
        return !pages.isEmpty() && TYPE_HALF.equals(pages.get(pages.size() - 1).type);
    }

    /** Adds the space above a half page's content; tapping it closes the page. */
    public void addPlaceholderView(Activity activity, ViewGroup container, int height) {
        if (activity == null || container == null || height <= 0) {
            return;
        }
        View placeholder = new View(activity);
        placeholder.setOnClickListener(v -> activity.finish());
        container.addView(placeholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public synchronized void clear() {
        pages.clear();
    }

    public MiniApp getMiniApp() {
        return miniApp;
    }

    private static final class Entry {
        final int key;
        final String type;

        Entry(int key, String type) {
            this.key = key;
            this.type = type;
        }
    }
}
