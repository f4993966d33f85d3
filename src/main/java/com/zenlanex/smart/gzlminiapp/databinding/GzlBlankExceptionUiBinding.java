/*
 * Connects the gzl_blank_exception_ui layout to typed fields for its exception container, icon,
 * title, content and button. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind finds each of the five children by id and gives them to the private
 * constructor, so each binding holds the views found at bind time. The root must be a FrameLayout,
 * because bind casts it. If any child is missing, bind throws a NullPointerException that names
 * the first id it could not find.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

/**
 * Binding for gzl_blank_exception_ui, the empty or error state of a mini app page: a FrameLayout
 * root holding the gzl_exception_container with its icon, title, content and button.
 */
public final class GzlBlankExceptionUiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout gzlExceptionContainer;

    @NonNull
    public final TextView miniappExceptionButton;

    @NonNull
    public final TextView miniappExceptionContent;

    @NonNull
    public final ImageView miniappExceptionIcon;

    @NonNull
    public final TextView miniappExceptionTitle;

    private GzlBlankExceptionUiBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout gzlExceptionContainer, @NonNull TextView miniappExceptionButton,
            @NonNull TextView miniappExceptionContent, @NonNull ImageView miniappExceptionIcon,
            @NonNull TextView miniappExceptionTitle) {
        this.rootView = rootView;
        this.gzlExceptionContainer = gzlExceptionContainer;
        this.miniappExceptionButton = miniappExceptionButton;
        this.miniappExceptionContent = miniappExceptionContent;
        this.miniappExceptionIcon = miniappExceptionIcon;
        this.miniappExceptionTitle = miniappExceptionTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlBlankExceptionUiBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params from the XML are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GzlBlankExceptionUiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, so bind receives the layout's own root and not
        // the parent; with attachToParent true the parent must be non-null, or addView fails.
        View root = inflater.inflate(R.layout.gzl_blank_exception_ui, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GzlBlankExceptionUiBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names the view that was missing.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below; the return
        // inside runs only when all five views were found.
        missingId: {
            id = R.id.gzl_exception_container;
            LinearLayout gzlExceptionContainer = ViewBindings.findChildViewById(rootView, id);
            if (gzlExceptionContainer == null) {
                break missingId;
            }

            id = R.id.miniapp_exception_button;
            TextView miniappExceptionButton = ViewBindings.findChildViewById(rootView, id);
            if (miniappExceptionButton == null) {
                break missingId;
            }

            id = R.id.miniapp_exception_content;
            TextView miniappExceptionContent = ViewBindings.findChildViewById(rootView, id);
            if (miniappExceptionContent == null) {
                break missingId;
            }

            id = R.id.miniapp_exception_icon;
            ImageView miniappExceptionIcon = ViewBindings.findChildViewById(rootView, id);
            if (miniappExceptionIcon == null) {
                break missingId;
            }

            id = R.id.miniapp_exception_title;
            TextView miniappExceptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (miniappExceptionTitle == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
            return new GzlBlankExceptionUiBinding((FrameLayout) rootView, gzlExceptionContainer,
                    miniappExceptionButton, miniappExceptionContent, miniappExceptionIcon,
                    miniappExceptionTitle);
        }
        // getResourceName turns the int id back into a readable name, ending in a type/entry part
        // such as id/miniapp_exception_icon, for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
