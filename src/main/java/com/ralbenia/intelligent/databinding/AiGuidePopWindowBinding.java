/*
 * Binds a pop-up window layout with a LinearLayout root and four required children: a Button, an
 * ImageView, a RoundImageView and a TextView. bind finds them in order and stops with an exception
 * naming the first missing ID. Otherwise it builds the binding, and getRoot returns the root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.module_common.widget.RoundImageView;
import com.ralbenia.intelligent.R;

public final class AiGuidePopWindowBinding implements ViewBinding {
    public final Button payAuthor;
    public final ImageView payClose;
    public final RoundImageView payImg;
    public final TextView payXmlyVip;
    public final LinearLayout rootView;

    /**
     * The root must already be inflated; the casts throw ClassCastException if a found view or the
     * root has another type.
     */
    public static AiGuidePopWindowBinding bind(View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id = R.id.pay_author;
        Button payAuthor = (Button) ViewBindings.findChildViewById(rootView, id);
        if (payAuthor != null) {
            id = R.id.pay_close;
            ImageView payClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (payClose != null) {
                id = R.id.pay_img;
                RoundImageView payImg = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
                if (payImg != null) {
                    id = R.id.pay_xmly_vip;
                    TextView payXmlyVip = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (payXmlyVip != null) {
                        // The root is cast only after all four lookups succeed.
                        return new AiGuidePopWindowBinding((LinearLayout) rootView, payAuthor, payClose, payImg, payXmlyVip);
                    }
                }
            }
        }
        // id holds the ID of the failed lookup; for example, if pay_author and pay_close exist but
        // pay_img does not, the message names R.id.pay_img.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public AiGuidePopWindowBinding(LinearLayout rootView, Button payAuthor, ImageView payClose, RoundImageView payImg, TextView payXmlyVip) {
        this.rootView = rootView;
        this.payAuthor = payAuthor;
        this.payClose = payClose;
        this.payImg = payImg;
        this.payXmlyVip = payXmlyVip;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return rootView;
    }
}
