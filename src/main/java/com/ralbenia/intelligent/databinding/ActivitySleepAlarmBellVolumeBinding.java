/*
 * Holds references to the views of a LinearLayout-rooted layout: two ImageViews, an inner
 * LinearLayout, a RecyclerView, a SeekBar and a TextView. bind finds six children by id and casts
 * the root, then hands all of them to the constructor. The first missing view aborts the method
 * with a NullPointerException naming that view's resource. The constructor only stores its
 * arguments, so any view handed to it directly is kept as is, including null.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ActivitySleepAlarmBellVolumeBinding implements ViewBinding {
    /**
     * Set from the same cast root as rootAlias when built by bind, so the two fields refer to one
     * view.
     */
    public final LinearLayout rootView;

    public final ImageView ivBack;

    public final ImageView ivConfirm;

    public final LinearLayout layoutVolume;

    /**
     * Duplicate handle on the root. The constructor takes it separately, so only bind guarantees
     * it matches rootView.
     */
    public final LinearLayout rootAlias;

    public final RecyclerView rvList;

    public final SeekBar seekVolume;

    public final TextView tvVolume;

    public ActivitySleepAlarmBellVolumeBinding(LinearLayout rootView, ImageView ivBack,
            ImageView ivConfirm, LinearLayout layoutVolume, LinearLayout rootAlias,
            RecyclerView rvList, SeekBar seekVolume, TextView tvVolume) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivConfirm = ivConfirm;
        this.layoutVolume = layoutVolume;
        this.rootAlias = rootAlias;
        this.rvList = rvList;
        this.seekVolume = seekVolume;
        this.tvVolume = tvVolume;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a LinearLayout. findChildViewById looks only below the root,
     * so the root is never matched by id and is taken by cast instead.
     */
    public static ActivitySleepAlarmBellVolumeBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_confirm;
            ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivConfirm == null) {
                break missingId;
            }

            id = R.id.layout_volume;
            LinearLayout layoutVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutVolume == null) {
                break missingId;
            }

            // Runs only once iv_back, iv_confirm and layout_volume have all been found. A root of
            // another type then throws ClassCastException, and rv_list, seek_volume and tv_volume
            // are never searched.
            LinearLayout rootAlias = (LinearLayout) rootView;

            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.seek_volume;
            SeekBar seekVolume = ViewBindings.findChildViewById(rootView, id);
            if (seekVolume == null) {
                break missingId;
            }

            id = R.id.tv_volume;
            TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
            if (tvVolume == null) {
                break missingId;
            }

            // rootAlias fills both the rootView and rootAlias slots.
            return new ActivitySleepAlarmBellVolumeBinding(rootAlias, ivBack, ivConfirm, layoutVolume,
                    rootAlias, rvList, seekVolume, tvVolume);
        }
        // id was last set to the lookup that failed. For example, a layout lacking seek_volume
        // leaves id at R.id.seek_volume, and that resource's full name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
