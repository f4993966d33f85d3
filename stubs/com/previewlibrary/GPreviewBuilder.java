// Stand-in for the image-preview library's GPreviewBuilder: collects the pictures to preview and opens the current one in the system's viewer.
package com.previewlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    public enum IndicatorType { Dot, Number }

    private final Activity activity;
    private final List<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;
    /**
     * Single fling, drag, fullscreen, disable drag, indicator type and user fragment are stored
     * but never read in this stub, unlike the library, which passes them to its own preview
     * activity.
     */
    private boolean singleFling;
    private boolean drag;
    private boolean fullscreen;
    private boolean disableDrag;
    private IndicatorType type = IndicatorType.Dot;
    private Class<?> userFragment;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        currentIndex = index;
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        this.singleFling = singleFling;
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public GPreviewBuilder setDisableDrag(boolean disableDrag) {
        this.disableDrag = disableDrag;
        return this;
    }

    public GPreviewBuilder setUserFragment(Class<?> fragment) {
        userFragment = fragment;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    /** Opens the current picture (or its video) with whatever viewer the system has. */
    public void start() {
        // Opens the item's URL in any system viewer via ACTION_VIEW, not the library's swipeable
        // gallery; an index out of range or a null URL does nothing.
        if (activity == null || currentIndex < 0 || currentIndex >= data.size()) {
            return;
        }
        IThumbViewInfo info = data.get(currentIndex);
        String url = info.getVideoUrl() != null ? info.getVideoUrl() : info.getUrl();
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no viewer on this system: nothing to show
        }
    }
}
