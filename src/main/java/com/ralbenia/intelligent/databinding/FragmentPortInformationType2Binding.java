/*
 * Binds eighteen text views, arranged as Des, Name and Power triples for rows c1 to c5 and u,
 * together with their LinearLayout root. The static bind method finds each view by ID under the
 * root in a fixed order and stops at the first one that is absent, throwing a NullPointerException
 * that names that ID. When every view is present, it passes the root and all eighteen views to the
 * constructor, and the caller reaches the inflated tree through getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class FragmentPortInformationType2Binding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Each row's three fields are filled from the matching tv_<row>_des, tv_<row>_name and
     * tv_<row>_power IDs in bind, so c1Des comes from tv_c1_des and so on.
     */
    public final TextView c1Des;

    public final TextView c1Name;

    public final TextView c1Power;

    public final TextView c2Des;

    public final TextView c2Name;

    public final TextView c2Power;

    public final TextView c3Des;

    public final TextView c3Name;

    public final TextView c3Power;

    public final TextView c4Des;

    public final TextView c4Name;

    public final TextView c4Power;

    public final TextView c5Des;

    public final TextView c5Name;

    public final TextView c5Power;

    /**
     * The u triple follows the same Des, Name and Power pattern as the c rows but is bound from
     * the tv_u_* IDs.
     */
    public final TextView uDes;

    public final TextView uName;

    public final TextView uPower;

    /**
     * Parameters come in the same row-then-triple order that bind uses; since all eighteen share
     * the TextView type, swapping two arguments would still compile but would wire the wrong view
     * into a field.
     */
    public FragmentPortInformationType2Binding(LinearLayout rootView,
            TextView c1Des, TextView c1Name, TextView c1Power,
            TextView c2Des, TextView c2Name, TextView c2Power,
            TextView c3Des, TextView c3Name, TextView c3Power,
            TextView c4Des, TextView c4Name, TextView c4Power,
            TextView c5Des, TextView c5Name, TextView c5Power,
            TextView uDes, TextView uName, TextView uPower) {
        this.rootView = rootView;
        this.c1Des = c1Des;
        this.c1Name = c1Name;
        this.c1Power = c1Power;
        this.c2Des = c2Des;
        this.c2Name = c2Name;
        this.c2Power = c2Power;
        this.c3Des = c3Des;
        this.c3Name = c3Name;
        this.c3Power = c3Power;
        this.c4Des = c4Des;
        this.c4Name = c4Name;
        this.c4Power = c4Power;
        this.c5Des = c5Des;
        this.c5Name = c5Name;
        this.c5Power = c5Power;
        this.uDes = uDes;
        this.uName = uName;
        this.uPower = uPower;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order c1 through c5 and then u, taking des, name and power within each
     * row; the first missing view decides which ID is reported, even if several are absent.
     */
    public static FragmentPortInformationType2Binding bind(View rootView) {
        int id;
        // Every step stores its ID in id before the search, so a break leaves id naming the view
        // that failed. For example, if the c1 and c2 views all exist but tv_c3_des does not, id is
        // R.id.tv_c3_des when control leaves the block.
        missingId: {
            id = R.id.tv_c1_des;
            TextView c1Des = ViewBindings.findChildViewById(rootView, id);
            if (c1Des == null) {
                break missingId;
            }

            id = R.id.tv_c1_name;
            TextView c1Name = ViewBindings.findChildViewById(rootView, id);
            if (c1Name == null) {
                break missingId;
            }

            id = R.id.tv_c1_power;
            TextView c1Power = ViewBindings.findChildViewById(rootView, id);
            if (c1Power == null) {
                break missingId;
            }

            id = R.id.tv_c2_des;
            TextView c2Des = ViewBindings.findChildViewById(rootView, id);
            if (c2Des == null) {
                break missingId;
            }

            id = R.id.tv_c2_name;
            TextView c2Name = ViewBindings.findChildViewById(rootView, id);
            if (c2Name == null) {
                break missingId;
            }

            id = R.id.tv_c2_power;
            TextView c2Power = ViewBindings.findChildViewById(rootView, id);
            if (c2Power == null) {
                break missingId;
            }

            // Row c3 is checked only after all six c1 and c2 views have been found, because each
            // null check breaks out before later lookups run.
            id = R.id.tv_c3_des;
            TextView c3Des = ViewBindings.findChildViewById(rootView, id);
            if (c3Des == null) {
                break missingId;
            }

            id = R.id.tv_c3_name;
            TextView c3Name = ViewBindings.findChildViewById(rootView, id);
            if (c3Name == null) {
                break missingId;
            }

            id = R.id.tv_c3_power;
            TextView c3Power = ViewBindings.findChildViewById(rootView, id);
            if (c3Power == null) {
                break missingId;
            }

            id = R.id.tv_c4_des;
            TextView c4Des = ViewBindings.findChildViewById(rootView, id);
            if (c4Des == null) {
                break missingId;
            }

            id = R.id.tv_c4_name;
            TextView c4Name = ViewBindings.findChildViewById(rootView, id);
            if (c4Name == null) {
                break missingId;
            }

            id = R.id.tv_c4_power;
            TextView c4Power = ViewBindings.findChildViewById(rootView, id);
            if (c4Power == null) {
                break missingId;
            }

            id = R.id.tv_c5_des;
            TextView c5Des = ViewBindings.findChildViewById(rootView, id);
            if (c5Des == null) {
                break missingId;
            }

            id = R.id.tv_c5_name;
            TextView c5Name = ViewBindings.findChildViewById(rootView, id);
            if (c5Name == null) {
                break missingId;
            }

            id = R.id.tv_c5_power;
            TextView c5Power = ViewBindings.findChildViewById(rootView, id);
            if (c5Power == null) {
                break missingId;
            }

            // The u row is looked up last, so a layout missing both a c-row view and a u-row view
            // reports the c-row ID.
            id = R.id.tv_u_des;
            TextView uDes = ViewBindings.findChildViewById(rootView, id);
            if (uDes == null) {
                break missingId;
            }

            id = R.id.tv_u_name;
            TextView uName = ViewBindings.findChildViewById(rootView, id);
            if (uName == null) {
                break missingId;
            }

            id = R.id.tv_u_power;
            TextView uPower = ViewBindings.findChildViewById(rootView, id);
            if (uPower == null) {
                break missingId;
            }

            // Unlike the other bindings here, this one keeps no separate alias for the root; the
            // root is cast to LinearLayout only here, and any other root type makes the cast throw
            // ClassCastException.
            return new FragmentPortInformationType2Binding((LinearLayout) rootView, c1Des, c1Name,
                    c1Power, c2Des, c2Name, c2Power, c3Des, c3Name, c3Power, c4Des, c4Name, c4Power,
                    c5Des, c5Name, c5Power, uDes, uName, uPower);
        }
        // Reached only through a break; the integer ID left in id is turned into its resource name
        // so the message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
