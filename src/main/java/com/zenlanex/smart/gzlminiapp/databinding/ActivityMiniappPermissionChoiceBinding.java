/*
 * Binds the activity_miniapp_permission_choice layout, whose root is a CardView, to a navigation
 * bar, two check images, two LinearLayout rows and three text views. The root is exposed twice, as
 * rootView and as miniAppSettingContainer. Both inflate methods end in bind, which looks up each
 * child by id in a fixed order and builds the binding only when all are found. Otherwise it throws
 * a NullPointerException naming the first missing id. Because the fields are final and set only by
 * the private constructor, no field of a returned binding is null.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;

public final class ActivityMiniappPermissionChoiceBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final GZLNavigationBar gzlToolbar;

    /**
     * The same object as rootView and the getRoot result. bind obtains it by casting the root, not
     * by an id lookup.
     */
    @NonNull
    public final CardView miniAppSettingContainer;

    /**
     * The check images and rows come in granted and denied pairs, next to the granted, denied and
     * description text views. Each is found by its own id, and bind treats every one of them as
     * required.
     */
    @NonNull
    public final ImageView miniappIvDeniedCheck;

    @NonNull
    public final ImageView miniappIvGrantedCheck;

    @NonNull
    public final LinearLayout miniappLlDenied;

    @NonNull
    public final LinearLayout miniappLlGranted;

    @NonNull
    public final TextView tvPermissionDenied;

    @NonNull
    public final TextView tvPermissionDesc;

    @NonNull
    public final TextView tvPermissionGranted;

    @NonNull
    public static ActivityMiniappPermissionChoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiniappPermissionChoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters for the CardView root. Attaching goes through
        // addView, so bind receives the root itself, and attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_miniapp_permission_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    private ActivityMiniappPermissionChoiceBinding(@NonNull CardView rootView,
            @NonNull GZLNavigationBar gzlToolbar, @NonNull CardView miniAppSettingContainer,
            @NonNull ImageView miniappIvDeniedCheck, @NonNull ImageView miniappIvGrantedCheck,
            @NonNull LinearLayout miniappLlDenied, @NonNull LinearLayout miniappLlGranted,
            @NonNull TextView tvPermissionDenied, @NonNull TextView tvPermissionDesc,
            @NonNull TextView tvPermissionGranted) {
        this.rootView = rootView;
        this.gzlToolbar = gzlToolbar;
        this.miniAppSettingContainer = miniAppSettingContainer;
        this.miniappIvDeniedCheck = miniappIvDeniedCheck;
        this.miniappIvGrantedCheck = miniappIvGrantedCheck;
        this.miniappLlDenied = miniappLlDenied;
        this.miniappLlGranted = miniappLlGranted;
        this.tvPermissionDenied = tvPermissionDenied;
        this.tvPermissionDesc = tvPermissionDesc;
        this.tvPermissionGranted = tvPermissionGranted;
    }

    @NonNull
    public static ActivityMiniappPermissionChoiceBinding bind(@NonNull View rootView) {
        // A failed lookup leaves the block with the id of the missing view.
        int id;
        // Lookups start with gzlToolbar, and the root cast sits between that lookup and the image
        // lookups. That position decides which error a malformed layout produces.
        missingId: {
            id = R.id.gzlToolbar;
            GZLNavigationBar gzlToolbar = ViewBindings.findChildViewById(rootView, id);
            if (gzlToolbar == null) {
                break missingId;
            }

            // If rootView is not a CardView, this cast throws ClassCastException, but only after
            // gzlToolbar was found. A root that also lacks gzlToolbar gets the missing-view
            // exception for gzlToolbar instead.
            CardView miniAppSettingContainer = (CardView) rootView;

            id = R.id.miniapp_iv_denied_check;
            ImageView miniappIvDeniedCheck = ViewBindings.findChildViewById(rootView, id);
            if (miniappIvDeniedCheck == null) {
                break missingId;
            }

            id = R.id.miniapp_iv_granted_check;
            ImageView miniappIvGrantedCheck = ViewBindings.findChildViewById(rootView, id);
            if (miniappIvGrantedCheck == null) {
                break missingId;
            }

            id = R.id.miniapp_ll_denied;
            LinearLayout miniappLlDenied = ViewBindings.findChildViewById(rootView, id);
            if (miniappLlDenied == null) {
                break missingId;
            }

            id = R.id.miniapp_ll_granted;
            LinearLayout miniappLlGranted = ViewBindings.findChildViewById(rootView, id);
            if (miniappLlGranted == null) {
                break missingId;
            }

            id = R.id.tv_permission_denied;
            TextView tvPermissionDenied = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionDenied == null) {
                break missingId;
            }

            id = R.id.tv_permission_desc;
            TextView tvPermissionDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionDesc == null) {
                break missingId;
            }

            id = R.id.tv_permission_granted;
            TextView tvPermissionGranted = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionGranted == null) {
                break missingId;
            }

            // This second cast of rootView cannot fail, because the same object was already cast
            // successfully to CardView above.
            return new ActivityMiniappPermissionChoiceBinding((CardView) rootView, gzlToolbar, miniAppSettingContainer, miniappIvDeniedCheck, miniappIvGrantedCheck, miniappLlDenied, miniappLlGranted, tvPermissionDenied, tvPermissionDesc, tvPermissionGranted);
        }
        // Reached only through a break. For example, if every earlier lookup succeeded and
        // miniapp_ll_denied is absent, id still holds that id and the message carries its full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
