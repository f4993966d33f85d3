/*
 * Holds direct references to the views of a layout whose root is a LinearLayout and which contains
 * an EditText, a RecyclerView, a ComToolBar, an ImageView and a TextView. The static bind method
 * finds each of these below a given root and builds the holder only when all of them exist. The
 * public constructor just stores whatever it is given and checks nothing.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivitySearchDevicesByModeBinding implements ViewBinding {
    /**
     * When the object comes from bind, this is the same object as layout, because both are filled
     * from the one cast root view.
     */
    public final LinearLayout rootView;

    public final EditText etName;

    public final ImageView imgNotData;

    public final LinearLayout layout;

    public final RecyclerView rvList;

    public final ComToolBar toolbar;

    public final TextView tvNotData;

    public ActivitySearchDevicesByModeBinding(LinearLayout rootView, EditText etName,
            ImageView imgNotData, LinearLayout layout, RecyclerView rvList,
            ComToolBar toolbar, TextView tvNotData) {
        this.rootView = rootView;
        this.etName = etName;
        this.imgNotData = imgNotData;
        this.layout = layout;
        this.rvList = rvList;
        this.toolbar = toolbar;
        this.tvNotData = tvNotData;
    }

    /**
     * Returns the stored root unchanged, so after bind it is exactly the view that was passed in.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a LinearLayout with views carrying the five looked-up ids
     * somewhere below it. ViewBindings.findChildViewById searches the root's children and their
     * descendants, not the root itself, so the root is obtained by casting rather than by lookup.
     */
    public static ActivitySearchDevicesByModeBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.et_name;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.img_not_data;
            ImageView imgNotData = ViewBindings.findChildViewById(rootView, id);
            if (imgNotData == null) {
                break missingId;
            }

            // The cast runs after the first two lookups. If either of those views is missing, the
            // method throws NullPointerException. Otherwise a root that is not a LinearLayout
            // fails here with ClassCastException, before rv_list, toolbar and tv_not_data are
            // searched.
            LinearLayout layout = (LinearLayout) rootView;

            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_not_data;
            TextView tvNotData = ViewBindings.findChildViewById(rootView, id);
            if (tvNotData == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as layout.
            return new ActivitySearchDevicesByModeBinding(layout, etName, imgNotData, layout, rvList,
                    toolbar, tvNotData);
        }
        // id still holds the last id tried, which is the one whose lookup returned null. For
        // example, if rv_list is absent, id equals R.id.rv_list and its full resource name goes
        // into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
