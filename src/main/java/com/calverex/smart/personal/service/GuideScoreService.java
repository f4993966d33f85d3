/*
 * Shows a satisfaction prompt when a timing check says it is due, and sends the answer either to a
 * store-rating prompt or to a feedback prompt. checkGuideScore is the entry point: it asks
 * GuideScoreUtil whether the prompt is due, shows it, then resets the timer. A positive answer
 * opens the score dialog and a negative one opens the feedback dialog. Each of those offers a
 * confirm action and a cancel that does nothing.
 */
package com.calverex.smart.personal.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.personal.R;
import com.calverex.smart.personal.util.GuideScoreUtil;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.DialogUtil;
import com.calverex.stencil.app.GlobalConfig;

public class GuideScoreService {

    public static String TAG = "GuideScoreService";

    private GuideScoreService() {

    }

    /**
     * Returns the one shared instance, which is built when the nested holder interface is first
     * loaded.
     */
    public static GuideScoreService getInstance() {
        return GuideScoreServiceFactory.mInstance;
    }

    /**
     * Interface fields are implicitly static and final, so mInstance is created on first access to
     * the holder and reused after that.
     */
    public interface GuideScoreServiceFactory {
        GuideScoreService mInstance = new GuideScoreService();
    }

    public void checkGuideScore(final Context context) {
        if (GuideScoreUtil.checkNeedGuide(context)) {
            L.e(TAG, "showGuideSatisDialog");
            showGuideSatisDialog(context);
            // The timer is reset as soon as the dialog is shown, before any button is pressed, so
            // the next check starts a fresh interval whatever the user picks.
            GuideScoreUtil.resetGuideTime();
        }
    }

    private void showGuideSatisDialog(final Context context) {
        final Dialog dialog = DialogUtil.customDialog(context, context.getString(R.string.app_guide_satis_title),
                context.getString(R.string.app_guide_satis_content), context.getString(R.string.app_guide_satis_ok),
                context.getString(R.string.app_guide_satis_bad), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        L.e(TAG, "choose:" + which);
                        // Only the positive and negative buttons lead on to a second dialog; any
                        // other which value is only logged.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showGuideScoreDialog(context);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                          showGuideFeedbackDialog(context);
                        }
                    }
                });
        // Not cancelable, so the back key or a tap outside cannot dismiss it; a button has to be
        // chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showGuideFeedbackDialog(Context context) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                context.getString(R.string.app_guide_feedback_title),
                context.getString(R.string.app_guide_feedback_content),
                context.getString(R.string.app_guide_feedback_ok),
                context.getString(com.calverex.smart.base.R.string.cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                      // 跳转到意见反馈页面
                      UrlRouter.execute(UrlRouter.makeBuilder(context, "chooseFeedbackType"));
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    private void showGuideScoreDialog(final Context context) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                context.getString(R.string.app_guide_comment_title),
                context.getString(R.string.app_guide_comment_content),
                context.getString(R.string.app_guide_comment_ok),
                context.getString(com.calverex.smart.base.R.string.cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + GlobalConfig.getApplication().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the activity start even when the given context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }
}
