/*
 * Builds and shows FamilyDialog choice dialogs and reports the chosen button index through
 * SingleChooseListener. showChooseDialog sends exactly two button texts to a dialog with a
 * confirm-and-cancel footer, and any other count to a list of choices. If the context is not an
 * Activity or Service, it returns null without showing anything. The title and message decide
 * which title manager, if any, heads the dialog.
 */
package com.calverex.smart.personal.account.security.plug.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.ContentMultiTextManager;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.dialog.ITitleManager;
import com.calverex.smart.uispecs.component.dialog.TitleAndTipManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;

public class RemoveTipDialogUtil {

    /**
     * Receives the index of the chosen button; the boolean it returns is passed back as the dialog
     * listener's result.
     */
    public interface SingleChooseListener {
        boolean onChoose(int position);
    }

    public static Dialog showChooseDialog(Context context, String title, String message, String[] buttonTips, boolean isFromBottom, final SingleChooseListener listener) {
        if (null == context || (!(context instanceof Activity) && !(context instanceof Service))) {
            return null;
        }

        // This branch ignores isFromBottom.
        if (buttonTips.length == 2) {
            return showConfirmAndCancelDialog(context, title, message, buttonTips, listener);
        }

        ITitleManager titleManager = null;
        // When the dialog comes from the bottom, a TitleAndTipManager is used if either text is
        // set, and there is no title if both are empty. Otherwise the title is never null: a
        // non-empty text gets a TitleManager, and with both texts empty a TitleManager still holds
        // the empty message.
        if (isFromBottom) {
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(title)) {
                titleManager = new TitleAndTipManager(context, title, message, false);
            }
        } else {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                titleManager = new TitleAndTipManager(context, title, message, false);
            } else if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
                titleManager = new TitleManager(context, message, false);
            } else if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                titleManager = new TitleManager(context, title, false);
            } else {
                titleManager = new TitleManager(context, message, false);
            }
        }
        return FamilyDialog.Builder.create()
                .TitleBuild(titleManager)
                .ContentBuild(new ContentMultiTextManager(context, buttonTips, titleManager == null, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        if (listener != null) {
                            return listener.onChoose((Integer) o);
                        }
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {

                        return true;
                    }

                }))
                .isFromBottom(isFromBottom)
                .CancelBuild(false)
                .build()
                .show(context);
    }

    private static Dialog showConfirmAndCancelDialog(Context context, String title, String message, String[] buttonTips, final SingleChooseListener listener) {
        if (null == context || (!(context instanceof Activity) && !(context instanceof Service))) {
            return null;
        }

        ITitleManager titleManager = null;
        IFooterManager iFooterManager = null;

        // With both texts empty, no title manager is made and null goes to TitleBuild.
        if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                titleManager = new TitleAndTipManager(context, title, message, false);
            } else if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
                titleManager = new TitleManager(context, message, false);
            } else if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                titleManager = new TitleManager(context, title, false);
            }
        }

        // Index 1 is the confirm text and index 0 the cancel text. The listener gets the same
        // indexes, 1 on confirm and 0 on cancel, and true is returned when there is no listener.
        String confirmString = buttonTips[1];
        String cancelString = buttonTips[0];

        BooleanConfirmAndCancelListener listener1 = new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object o) {
                return listener == null || listener.onChoose(1);
            }

            @Override
            public boolean onCancel(Object o) {
                return listener == null || listener.onChoose(0);
            }
        };

        // With both texts set, the footer has two buttons in cancel, confirm order. With only one
        // set, it is a single-button footer built from confirmString, which may be the empty one.
        // With both empty, the footer stays null.
        if (!TextUtils.isEmpty(confirmString) || !TextUtils.isEmpty(cancelString)) {
            if (!TextUtils.isEmpty(confirmString) && !TextUtils.isEmpty(cancelString)) {
                iFooterManager = new FooterConfirmAndCancelManager(context, cancelString, confirmString, listener1);
            } else {
                iFooterManager = new FooterConfirmManager(context, listener1,confirmString);
            }
        }

        return FamilyDialog.Builder.create()
                .TitleBuild(titleManager)
                .FooterBuild(iFooterManager)
                .CancelBuild(false)
                .setPadWidthFactor(1.0f)
                .build()
                .show(context);
    }
}
