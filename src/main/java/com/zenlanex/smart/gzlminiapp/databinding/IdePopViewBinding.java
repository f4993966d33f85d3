/*
 * Binds ide_pop_view, a LinearLayout root with a status point view and a status TextView. The
 * inflate overloads produce the view detached, add it to the parent only when attachToParent is
 * true, and call bind. bind resolves both children in order and throws a NullPointerException
 * naming the first missing resource.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class IdePopViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View ideStatusPoint;

    @NonNull
    public final TextView ideTvStatus;

    private IdePopViewBinding(@NonNull LinearLayout rootView, @NonNull View ideStatusPoint,
            @NonNull TextView ideTvStatus) {
        this.rootView = rootView;
        this.ideStatusPoint = ideStatusPoint;
        this.ideTvStatus = ideTvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IdePopViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdePopViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, parent only contributes layout parameters.
        View root = inflater.inflate(R.layout.ide_pop_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IdePopViewBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned right before each lookup. If ide_status_point is found but
        // ide_tv_status is missing, id is left at R.id.ide_tv_status, and that resource name
        // appears in the exception.
        missingId: {
            id = R.id.ide_status_point;
            View ideStatusPoint = ViewBindings.findChildViewById(rootView, id);
            if (ideStatusPoint == null) {
                break missingId;
            }

            id = R.id.ide_tv_status;
            TextView ideTvStatus = ViewBindings.findChildViewById(rootView, id);
            if (ideTvStatus == null) {
                break missingId;
            }

            return new IdePopViewBinding((LinearLayout) rootView, ideStatusPoint, ideTvStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
