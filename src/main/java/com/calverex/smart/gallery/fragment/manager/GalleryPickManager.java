/*
 * Holds the picks in one process-wide instance, so every screen that calls getInstance shares the
 * same set and max count until clear is called. pickItem and unPickItem change the map and then
 * tell the listener, while clear empties it without telling anyone. The max count is kept apart
 * from the map: pickItem stores without checking it, and enablePickMore is the check against it.
 */
package com.calverex.smart.gallery.fragment.manager;

import com.calverex.smart.gallery.bean.GalleryBean;

import java.util.LinkedHashMap;

/**
 * The images picked in the gallery, keyed by item id in pick order, up to the max count. Each pick
 * or unpick is reported to the listener, so the confirm button can show the count.
 */
public class GalleryPickManager {

    private static final GalleryPickManager INSTANCE = new GalleryPickManager();

    private final LinkedHashMap<String, GalleryBean> mPickSet = new LinkedHashMap<>();

    /**
     * Starts at 0, and while it is 0 enablePickMore returns false.
     */
    private int mMaxCunt;

    private GalleryPickListener mImagePickListener;

    public static GalleryPickManager getInstance() {
        return INSTANCE;
    }

    public interface GalleryPickListener {

        void onItemCheckClick();

        void onItemClick(GalleryBean galleryBean);
    }

    public void setMaxCunt(int maxCunt) {
        mMaxCunt = maxCunt;
    }

    public int getMaxCunt() {
        return mMaxCunt;
    }

    public void setImagePickListener(GalleryPickListener listener) {
        mImagePickListener = listener;
    }

    public GalleryPickListener getImagePickListener() {
        return mImagePickListener;
    }

    public boolean isPick(String id) {
        return mPickSet.containsKey(id);
    }

    public boolean enablePickMore() {
        return mPickSet.size() < mMaxCunt;
    }

    public void pickItem(String id, GalleryBean bean) {
        // Picking an id that is already held replaces its bean but keeps its first place in the
        // order, and still notifies the listener.
        mPickSet.put(id, bean);
        notifyCheck();
    }

    public void unPickItem(String id) {
        mPickSet.remove(id);
        notifyCheck();
    }

    public int getPickerSize() {
        return mPickSet.size();
    }

    public LinkedHashMap<String, GalleryBean> getPickSet() {
        return mPickSet;
    }

    public void clear() {
        mPickSet.clear();
    }

    private void notifyCheck() {
        if (mImagePickListener != null) {
            mImagePickListener.onItemCheckClick();
        }
    }
}
