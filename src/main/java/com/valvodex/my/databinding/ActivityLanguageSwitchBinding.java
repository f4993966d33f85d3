/*
 * Holds a RelativeLayout root plus a RecyclerView, a ComToolBar and a TextView taken from the
 * activity_language_switch layout. inflate creates the view tree and passes it to bind, which
 * fetches the three children by id and throws if one is missing.
 */
package com.valvodex.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.my.R;

public final class ActivityLanguageSwitchBinding implements ViewBinding {
    @NonNull
    public final RecyclerView switchLanguageRecycle;
    @NonNull
    public final ComToolBar toolbarSwitchLanguage;
    @NonNull
    public final TextView tvConfirmLanguageSwitch;
    @NonNull
    public final RelativeLayout rootView;

    public ActivityLanguageSwitchBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView switchLanguageRecycle, @NonNull ComToolBar toolbarSwitchLanguage, @NonNull TextView tvConfirmLanguageSwitch) {
        this.rootView = rootView;
        this.switchLanguageRecycle = switchLanguageRecycle;
        this.toolbarSwitchLanguage = toolbarSwitchLanguage;
        this.tvConfirmLanguageSwitch = tvConfirmLanguageSwitch;
    }

    /**
     * i is set to the failing id on each branch. It starts as the RecyclerView id and moves to the
     * toolbar or text view id only in the branch where that lookup returned null, so the message
     * names the first missing view.
     */
    @NonNull
    public static ActivityLanguageSwitchBinding bind(@NonNull View rootView) {
        int i = R.id.switch_language_recycle;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
        if (recyclerView != null) {
            ComToolBar comToolBar = ViewBindings.findChildViewById(rootView, R.id.toolbar_switch_language);
            if (comToolBar != null) {
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_confirm_language_switch);
                if (textView != null) {
                    return new ActivityLanguageSwitchBinding((RelativeLayout) rootView, recyclerView, comToolBar, textView);
                }
                i = R.id.tv_confirm_language_switch;
            } else {
                i = R.id.toolbar_switch_language;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToParent false and then adds the root by hand, so the tree joins parent
     * only when the flag is true; passing true with a null parent throws on addView.
     */
    @NonNull
    public static ActivityLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_language_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
