/*
 * Binds a ConstraintLayout root to fourteen final view fields, twelve of them child views found by
 * id, so callers reach them without repeated lookups. bind walks the child ids one at a time and
 * stops at the first id that resolves to null, throwing with that id's resource name. It builds
 * the binding only when all twelve lookups succeed. The root is stored twice, as rootView and as
 * rootLayout, and both fields point at the same object.
 */
package com.valvodex.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.my.R;
import com.flyco.roundview.RoundLinearLayout;

public final class ActivityCountryRegionBinding implements ViewBinding {
    @NonNull
    public final ImageView imgChina;
    @NonNull
    public final ImageView imgEurope;
    @NonNull
    public final ImageView imgOther;
    @NonNull
    public final LinearLayout layoutChina;
    @NonNull
    public final LinearLayout layoutEurope;
    @NonNull
    public final LinearLayout layoutOther;
    @NonNull
    public final RoundLinearLayout rllBg;
    /**
     * Same object as rootView; bind fills it by casting the root itself, not by an id lookup.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ComToolBar toolbar;
    @NonNull
    public final TextView tvAreaTit;
    @NonNull
    public final TextView tvChina;
    @NonNull
    public final TextView tvEurope;
    @NonNull
    public final TextView tvOther;

    /**
     * Only assigns fields; the lookups and the missing-view check happen in bind.
     */
    public ActivityCountryRegionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgChina, @NonNull ImageView imgEurope, @NonNull ImageView imgOther, @NonNull LinearLayout layoutChina, @NonNull LinearLayout layoutEurope, @NonNull LinearLayout layoutOther, @NonNull RoundLinearLayout rllBg, @NonNull ConstraintLayout rootLayout, @NonNull ComToolBar toolbar, @NonNull TextView tvAreaTit, @NonNull TextView tvChina, @NonNull TextView tvEurope, @NonNull TextView tvOther) {
        this.rootView = rootView;
        this.imgChina = imgChina;
        this.imgEurope = imgEurope;
        this.imgOther = imgOther;
        this.layoutChina = layoutChina;
        this.layoutEurope = layoutEurope;
        this.layoutOther = layoutOther;
        this.rllBg = rllBg;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.tvAreaTit = tvAreaTit;
        this.tvChina = tvChina;
        this.tvEurope = tvEurope;
        this.tvOther = tvOther;
    }

    /**
     * id is reassigned before every lookup, so when a lookup returns null it still holds the id
     * that failed. Example: if img_china and img_europe resolve but img_other does not, control
     * falls past every nested if to the throw with id equal to R.id.img_other. The root must be a
     * ConstraintLayout or the casts throw ClassCastException.
     */
    @NonNull
    public static ActivityCountryRegionBinding bind(@NonNull View rootView) {
        ConstraintLayout rootLayout;
        int id = R.id.img_china;
        ImageView imgChina = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgChina != null) {
        id = R.id.img_europe;
        ImageView imgEurope = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgEurope != null) {
        id = R.id.img_other;
        ImageView imgOther = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgOther != null) {
        id = R.id.layout_china;
        LinearLayout layoutChina = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutChina != null) {
        id = R.id.layout_europe;
        LinearLayout layoutEurope = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutEurope != null) {
        id = R.id.layout_other;
        LinearLayout layoutOther = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutOther != null) {
        id = R.id.rll_bg;
        RoundLinearLayout rllBg = (RoundLinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (rllBg != null) {
            // This is a cast of the root, not a lookup, so id is not changed here and a later miss
            // is still reported under its own id.
            rootLayout = (ConstraintLayout) rootView;
        id = R.id.toolbar;
        ComToolBar toolbar = (ComToolBar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
        id = R.id.tv_area_tit;
        TextView tvAreaTit = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvAreaTit != null) {
        id = R.id.tv_china;
        TextView tvChina = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvChina != null) {
        id = R.id.tv_europe;
        TextView tvEurope = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvEurope != null) {
        id = R.id.tv_other;
        TextView tvOther = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvOther != null) {
            return new ActivityCountryRegionBinding((ConstraintLayout) rootView, imgChina, imgEurope, imgOther, layoutChina, layoutEurope, layoutOther, rllBg, rootLayout, toolbar, tvAreaTit, tvChina, tvEurope, tvOther);
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
