// Stand-in for the UI library's family dialog: title, content and footer stacked in a dialog, optionally at the bottom of the screen.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class FamilyDialog {
    private final Builder builder;

    private FamilyDialog(Builder builder) {
        this.builder = builder;
    }

    public Dialog show(Activity activity) {
        return show((android.content.Context) activity);
    }

    public Dialog show(android.content.Context activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (builder.title != null) {
            builder.title.attach(dialog);
            root.addView(builder.title.getContentView());
        }
        if (builder.content != null) {
            builder.content.attach(dialog);
            root.addView(builder.content.getContentView());
        }
        if (builder.footer != null) {
            builder.footer.attach(dialog);
            root.addView(builder.footer.getContentView());
        }
        if (builder.hasSpace) {
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, 0, pad, 0);
        }
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null && builder.fromBottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (window != null && builder.padWidthFactor > 0) {
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * builder.padWidthFactor), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private ITitleManager title;
        private IContentManager content;
        private IFooterManager footer;
        private float padWidthFactor;
        private boolean cancelable = true;
        private boolean fromBottom;
        private boolean hasSpace;

        public static Builder create() {
            return new Builder();
        }

        public Builder TitleBuild(ITitleManager title) {
            this.title = title;
            return this;
        }

        public Builder ContentBuild(IContentManager content) {
            this.content = content;
            return this;
        }

        public Builder FooterBuild(FooterConfirmManager footer) {
            this.footer = footer;
            return this;
        }

        public Builder FooterBuild(IFooterManager footer) {
            this.footer = footer;
            return this;
        }

        /** On a pad, the dialog's width as a share of the screen's. */
        public Builder setPadWidthFactor(float padWidthFactor) {
            this.padWidthFactor = padWidthFactor;
            return this;
        }

        public Builder CancelBuild(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder isFromBottom(boolean fromBottom) {
            this.fromBottom = fromBottom;
            return this;
        }

        public Builder hasSpace(boolean hasSpace) {
            this.hasSpace = hasSpace;
            return this;
        }

        public FamilyDialog build() {
            return new FamilyDialog(this);
        }
    }
}
