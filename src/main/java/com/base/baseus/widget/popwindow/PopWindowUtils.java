/*
 * Static helpers that each build one kind of popup, fill its texts and listeners, show it, and in
 * most cases register it with the host through BaseActivity.pushDialog when the context is a
 * BaseActivity. Most helpers clear the show and dismiss animations before showing. The two
 * authority helpers instead wrap a ValvoDexNewUIPopWindow, write a flag to MMKV when either button
 * is tapped, and return null. Handling of a null context differs between methods: some return
 * before building anything, many only skip the pushDialog step, and some dereference the context
 * while building the popup.
 */
package com.base.baseus.widget.popwindow;


import com.base.valvodex.widget.popwindow.BottomPopWindow1;
import com.base.valvodex.widget.popwindow.CenterPopWindow;
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow;
import com.base.valvodex.widget.popwindow.PrivicyPopwindow;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.base.baseus.R;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.utils.DensityUtil;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;

import java.util.function.Consumer;

public class PopWindowUtils
{
    /**
     * Argument order and target differ: tip becomes the left button text, content the right button
     * text, policyTip the content text and contentLong the title.
     */
    public static PrivicyPopwindow showPrivacyPopWindow(Context context,String tip,String content,String policyTip,CharSequence contentLong, PrivicyPopwindow.TwoBtnClickListener listener)
    {
        PrivicyPopwindow privicyPopwindow = new PrivicyPopwindow(context);
        privicyPopwindow.setLeftButtonText(tip).setRightButtonText(content).setContentText(policyTip).setTitleText(contentLong).setListener(listener).showDialog() ;
        // A context that is not a BaseActivity still gets the popup shown, but pushDialog is not
        // called.
        if (context instanceof BaseActivity)
        {
            ((BaseActivity) context).pushDialog(privicyPopwindow);
        }

        return privicyPopwindow;
    }

    public static void showSetFieldPopWindow(Context context)
    {

        // Returns before any popup is built, so a null context shows nothing.
        if (context == null) return;
        SetFiledPopWindow setFiledPopWindow = new SetFiledPopWindow(context);
        setFiledPopWindow.show();
        if (context instanceof BaseActivity)
        {
            ((BaseActivity) context).pushDialog(setFiledPopWindow);
        }

    }

    public static void showAddFieldFailurePopWindow(Context context)
    {
        if (context == null) return;
        AddFiledPopWindow addFiledPopWindow = new AddFiledPopWindow(context);
        // The title comes from the add_failure string resource; callers cannot change it here.
        addFiledPopWindow.setTitle(R.string.add_failure);
        addFiledPopWindow.show();
        if (context instanceof BaseActivity)
        {
            ((BaseActivity) context).pushDialog(addFiledPopWindow);
        }
    }

    // 使用新UI弹窗展示权限提示，始终返回 null
    public static AuthorityPopWindow showFullAuthorityPopWindow(Context context, String title, String content, String cancelText,String confirmText,  AuthorityPopWindow.OnSureListener onSureListener)
    {
        // Both lambdas dismiss the popup first and then set permission_cancel_is_click_flag to
        // true in MMKV, so the flag is written whichever button is tapped; the confirm lambda
        // calls onSureListener, if given, before that write.
        ValvoDexNewUIPopWindow newUIPopWindow = new ValvoDexNewUIPopWindow(context, new PopWindowType.FullContentBtnPopWindow(title, content, cancelText, confirmText,
                popupView -> {
                    popupView.dismiss();
                    MMKVUtils.putBoolean("permission_cancel_is_click_flag", true);
                    return null;
                }, popupView -> {
                    popupView.dismiss();
                    if (onSureListener != null)
                        onSureListener.onSure();
                    MMKVUtils.putBoolean("permission_cancel_is_click_flag", true);
                    return null;
                },new PopWindowPar(Gravity.CENTER, false,false),
                null,null,null));
        // This popup is shown but never passed to pushDialog.
        newUIPopWindow.showPopWindow();
        return null;
    }

    // 使用新UI弹窗展示权限提示，始终返回 null
    public static ValvodexAuthorityPopWindow showValvodexAuthorityPopWindow(Context context, String content, ValvodexAuthorityPopWindow.OnSureListener onSureListener)
    {
        // The title is an empty string and the button labels come from str_cancel and str_sure, so
        // context is dereferenced here and must not be null.
        ValvoDexNewUIPopWindow newUIPopWindow = new ValvoDexNewUIPopWindow(context,new PopWindowType.FullContentBtnPopWindow("",
                content, context.getResources().getString(R.string.str_cancel), context.getResources().getString(R.string.str_sure),
                popupView -> {
                    popupView.dismiss();
                    MMKVUtils.putBoolean("permission_cancel_is_click_flag", true);
                    return null;
                }, popupView -> {
                    popupView.dismiss();
                    if (onSureListener != null)
                        onSureListener.onSure();
                    MMKVUtils.putBoolean("permission_cancel_is_click_flag", true);
                    return null;
                },new PopWindowPar(Gravity.CENTER, false,true),
                null,null,null));
        newUIPopWindow.showPopWindow();
        return null;
    }

    public static void showBottomPopWindow(Context context, String tip, String originValue, BottomPopWindow.OnSaveListener onSaveListener)
    {
        // The popup is built and configured in one chain before it is shown.
        BottomPopWindow bottomPopWindow = new BottomPopWindow(context)
                .withTip(tip)
                .withValue(originValue)
                .withOnSaveListener(onSaveListener);
        bottomPopWindow.showPopup();
        // The null check runs only after the popup is shown; instanceof is false for null, so a
        // null or non-activity context just skips pushDialog.
        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(bottomPopWindow);

    }

    /**
     * contentText becomes the title and secondContentText the content text; the listener is passed
     * straight to setOnClickListener.
     */
    public static void showBottomPopWindow1(Context context, BottomPopWindow1.OnBtnClickListener onCancelClickListener, String contentText, String secondContentText,
                                            String btnLeftText, String btnRightText)
    {


        BottomPopWindow1 bottomPopWindow = new BottomPopWindow1(context);
        bottomPopWindow.setOnClickListener(onCancelClickListener);
        bottomPopWindow.setTitleText(contentText);
        bottomPopWindow.setContentText(secondContentText);
        bottomPopWindow.setButtonTexts(btnLeftText, btnRightText);
        // Clearing both animations makes the popup appear and vanish at once.
        bottomPopWindow.setShowAnimation(null);
        bottomPopWindow.setDismissAnimation(null);
        if (!bottomPopWindow.isShowing())
        {
            bottomPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(bottomPopWindow);

    }

    public static void showBottomPopWindow1WithExtraText(Context context, BottomPopWindow1.OnBtnClickListener onBtnClickListener,
                                                         String title, String content, String extraContent1, String extraContent2,
                                                         String btnLeftText, String btnRightText)
    {


        BottomPopWindow1 bottomPopWindow = new BottomPopWindow1(context);
        bottomPopWindow.setOnClickListener(onBtnClickListener);
        bottomPopWindow.setTitleText(title);
        // The main content and the two extra strings go together to setContentWithExtras; the rest
        // matches showBottomPopWindow1.
        bottomPopWindow.setContentWithExtras(content, extraContent1, extraContent2);
        bottomPopWindow.setButtonTexts(btnLeftText, btnRightText);
        bottomPopWindow.setShowAnimation(null);
        bottomPopWindow.setDismissAnimation(null);
        if (!bottomPopWindow.isShowing())
        {
            bottomPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(bottomPopWindow);

    }


    public static void showCenterPopWindow(Context context, CenterPopWindow.OnBtnClickListener onCancelClickListener, String contentText, String btnLeftText, String btnRightText)
    {


        // Same show-and-register steps as the bottom variant, but with a CenterPopWindow, which
        // has no title setter here.
        CenterPopWindow centerPopWindow = new CenterPopWindow(context);
        centerPopWindow.setOnClickListener(onCancelClickListener);
        centerPopWindow.setContentText(contentText);
        centerPopWindow.setButtonTexts(btnLeftText, btnRightText);
        centerPopWindow.setShowAnimation(null);
        centerPopWindow.setDismissAnimation(null);
        if (!centerPopWindow.isShowing())
        {
            centerPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(centerPopWindow);

    }
    public static void showCenterPopWindowWithColor(Context context, CenterPopWindow.OnBtnClickListener onCancelClickListener, String contentText, String btnLeftText, String btnRightText)
    {


        CenterPopWindow centerPopWindow = new CenterPopWindow(context);
        centerPopWindow.setOnClickListener(onCancelClickListener);
        centerPopWindow.setContentText(contentText);
        centerPopWindow.setButtonTexts(btnLeftText, btnRightText);
        // The only difference from showCenterPopWindow is the confirm button colour, which is passed
        // as a colour resource id.
        centerPopWindow.setButtonColor(R.color.c_fffd6d06);
        centerPopWindow.setShowAnimation(null);
        centerPopWindow.setDismissAnimation(null);
        if (!centerPopWindow.isShowing())
        {
            centerPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(centerPopWindow);

    }

    public static ContentWithBtnPopWindow showContentWithBtnReturn(Context context, String btnText, String contentText, String highlightedText, ContentWithBtnPopWindow.BtnClickListener listener)
    {
        // Content text is applied only when non-empty and the listener only when non-null, so
        // empty input keeps the layout's defaults.
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        if (!TextUtils.isEmpty(contentText))
        {
            contentWithBtnPopWindow.setContentText(contentText);
        }
        if (listener != null)
        {
            contentWithBtnPopWindow.setBtnClickListener(listener);
        }
        // Single-button mode is set before the sure label, and the popup is returned so the caller
        // can dismiss or change it later.
        contentWithBtnPopWindow.enableSingleButtonMode().setSureButtonText(btnText);

        if (!contentWithBtnPopWindow.isShowing())
        {
            contentWithBtnPopWindow.showPopupWindow();
        }

        // Registration happens only for a BaseActivity; the popup is returned either way.
        if (context != null && context instanceof BaseActivity)
        {
            ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);
        }

        return contentWithBtnPopWindow;
    }

    public static void showContentWithBtn(Context context, String btnText, String contentText, String highlightedText, ContentWithBtnPopWindow.BtnClickListener listener)
    {
        // Passes true, so this variant lets setCanDismiss allow dismissal.
        showContentWithBtnAndFlag(context, btnText, contentText, highlightedText, listener, true);
    }

    public static void showContentWithBtnAndFlag(Context context, String btnText, String contentText,
                                                 String highlightedText, ContentWithBtnPopWindow.BtnClickListener listener, boolean touchOutside)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        // The caller's flag is passed to setCanDismiss before any text is set.
        contentWithBtnPopWindow.setCanDismiss(touchOutside);
        if (!TextUtils.isEmpty(contentText))
        {
            // contentText and highlightedText go together to setHighlightedContentText; when
            // contentText is empty, neither is applied.
            contentWithBtnPopWindow.setHighlightedContentText(contentText, highlightedText);
        }
        if (listener != null)
        {
            contentWithBtnPopWindow.setBtnClickListener(listener);
        }
        contentWithBtnPopWindow.enableSingleButtonMode().setSureButtonText(btnText);

        if (!contentWithBtnPopWindow.isShowing())
        {
            contentWithBtnPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);

    }

    public static void showContentWithTwoBtns(Context context, String leftText, String rightText, String contentText, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        // The chain switches to two-button mode, fills labels, content and listener, and shows in
        // one expression, without the isShowing check the single-button helpers use.
        contentWithBtnPopWindow.enableTwoButtonMode()
                .setCancelButtonText(leftText)
                .setConfirmButtonText(rightText)
                .setContentText(contentText)
                .setTwoBtnClickListener(listener)
                .showPopupWindow();

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);

    }

    public static void showContentWithTwoBtnsAndTitle(Context context, String leftText, String rightText, String titleText, String contentText, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        // Delegates and discards the returned popup.
        showContentWithTwoBtnsStyled(context, leftText, rightText, titleText, contentText, listener);
    }

    public static ContentWithBtnPopWindow showContentWithTwoBtnsStyled(Context context, String leftText, String rightText, String titleText, String contentText, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        // The grey is resolved through context resources before the popup is shown, so the context
        // must not be null.
        contentWithBtnPopWindow.setSecondContentTextColor(context.getResources().getColor(R.color.c_7B7B7B));
        // titleText goes to setContentText and contentText to setSecondContentText, so the title
        // is shown as the first content line.
        contentWithBtnPopWindow.enableTwoButtonMode()
                .setCancelButtonText(leftText)
                .setConfirmButtonText(rightText)
                .setContentText(titleText)
                .setSecondContentText(contentText)
                .setTwoBtnClickListener(listener)
                .showPopupWindow();

        // No separate null check; instanceof is false for null, so a null context only skips
        // pushDialog.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);
        }

        return contentWithBtnPopWindow;
    }

    public static ContentWithBtnPopWindow showContentWithTwoBtnsSized(Context context, String leftText, String rightText, String titleText, String contentText, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        contentWithBtnPopWindow.setSecondContentTextColor(context.getResources().getColor(R.color.c_7B7B7B));
        // Adds left alignment and a fixed text size for the second line; otherwise it matches
        // showContentWithTwoBtnsStyled.
        contentWithBtnPopWindow.setSecondContentGravity(Gravity.LEFT);
        // getDimension returns pixels, for example 48.0 for dp16 at density 3.0; that value goes
        // through DensityUtil.pxToDp before reaching setSecondContentTextSize.
        contentWithBtnPopWindow.setSecondContentTextSize(DensityUtil.pxToDp(context, context.getResources().getDimension(R.dimen.dp16)));
        contentWithBtnPopWindow.enableTwoButtonMode()
                .setCancelButtonText(leftText)
                .setConfirmButtonText(rightText)
                .setContentText(titleText)
                .setSecondContentText(contentText)
                .setTwoBtnClickListener(listener)
                .showPopupWindow();

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);
        }

        return contentWithBtnPopWindow;
    }

    public static ContentWithBtnPopWindow showContentWithTwoBtnsSizedText(Context context, String leftText, String rightText, String titleText, String contentText, int contentTextColor, int secondContentTextColor, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        // The grey is applied first and forceSecondContentTextColor runs later in the chain, so
        // the caller's secondContentTextColor is the last colour applied to that line.
        contentWithBtnPopWindow.setSecondContentTextColor(context.getResources().getColor(R.color.c_7B7B7B));
        contentWithBtnPopWindow.enableTwoButtonMode()
                .setCancelButtonText(leftText)
                .setConfirmButtonText(rightText)
                .setContentText(titleText)
                .setSecondContentText(contentText)
                .setTwoBtnClickListener(listener)
                .setContentTextColor(contentTextColor)
                .forceSecondContentTextColor(secondContentTextColor)
                .showPopupWindow();

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);
        }

        return contentWithBtnPopWindow;
    }

    public static ContentWithBtnPopWindow showContentWithTwoBtnsNoTitle(Context context, String leftText, String rightText, String contentText, ContentWithBtnPopWindow.TwoBtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        contentWithBtnPopWindow.enableTwoButtonMode()
                .setCancelButtonText(leftText)
                .setConfirmButtonText(rightText)
                .setContentText(contentText)
                .setTwoBtnClickListener(listener)
                .showPopupWindow();

        // Returns the popup on both paths, registered only when the context is a BaseActivity.
        if (context == null || !(context instanceof BaseActivity)) return contentWithBtnPopWindow;
        ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);

        return contentWithBtnPopWindow;
    }

    /**
     * Same as showContentWithBtnReturn, except that the content goes through
     * setHighlightedContentText with highlightedText.
     */
    public static ContentWithBtnPopWindow showContentWithBtnAndTexts(Context context, String btnText, String contentText, String highlightedText, ContentWithBtnPopWindow.BtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        if (!TextUtils.isEmpty(contentText))
        {
            contentWithBtnPopWindow.setHighlightedContentText(contentText, highlightedText);
        }
        if (listener != null)
        {
            contentWithBtnPopWindow.setBtnClickListener(listener);
        }
        contentWithBtnPopWindow.enableSingleButtonMode().setSureButtonText(btnText);

        if (!contentWithBtnPopWindow.isShowing())
        {
            contentWithBtnPopWindow.showPopupWindow();
        }

        if (context != null && context instanceof BaseActivity)
        {
            ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);
        }

        return contentWithBtnPopWindow;
    }

    public static void showContentWithBtnFlagAndTexts(Context context, String btnText, String firstText, String secondText,
                                                      String containerText, boolean showAll,
                                                      ContentWithBtnPopWindow.BtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        // Each text is applied only when non-empty, so a null firstText or secondText leaves that
        // line as the layout has it.
        if (!TextUtils.isEmpty(firstText))
        {
            contentWithBtnPopWindow.setContentText(firstText);
        }
        if (!TextUtils.isEmpty(secondText))
        {
            contentWithBtnPopWindow.setSecondContentText(secondText);
            // showAll goes to setSecondContentSingleLine, and only when secondText is non-empty.
            contentWithBtnPopWindow.setSecondContentSingleLine(showAll);
        }
        if (listener != null)
        {
            contentWithBtnPopWindow.setBtnClickListener(listener);
        }
        contentWithBtnPopWindow.enableSingleButtonMode().setSureButtonText(btnText);

        if (!contentWithBtnPopWindow.isShowing())
        {
            contentWithBtnPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);

    }
    public static void showContentWithBtnFull(Context context, String btnText, String firstText, String secondText,
                                              boolean showAll, int firstColor,int secondColor,int btnTextColor,
                                              int btnColor,ContentWithBtnPopWindow.BtnClickListener listener)
    {
        ContentWithBtnPopWindow contentWithBtnPopWindow = new ContentWithBtnPopWindow(context);
        contentWithBtnPopWindow.setShowAnimation(null);
        contentWithBtnPopWindow.setDismissAnimation(null);
        if (!TextUtils.isEmpty(firstText))
        {
            contentWithBtnPopWindow.setContentText(firstText);
        }
        if (!TextUtils.isEmpty(secondText))
        {
            contentWithBtnPopWindow.setSecondContentText(secondText);
            contentWithBtnPopWindow.setSecondContentSingleLine(showAll);
        }
        if (listener != null)
        {
            contentWithBtnPopWindow.setBtnClickListener(listener);
        }
        // The colours are chained after the sure label: firstColor to the first line, secondColor
        // to the second, and btnTextColor and btnColor together to setSureButtonColors.
        contentWithBtnPopWindow.enableSingleButtonMode().setSureButtonText(btnText)
                .setContentTextColor(firstColor)
                .setSecondContentTextColor(secondColor)
                .setSureButtonColors(btnTextColor, btnColor);


        if (!contentWithBtnPopWindow.isShowing())
        {
            contentWithBtnPopWindow.showPopupWindow();
        }

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(contentWithBtnPopWindow);

    }

    public static void showFeedSuccessPopWindow(Context context, Consumer onDismissListener)
    {

        // The Consumer is passed raw to the constructor; animations are cleared and the popup is
        // shown without an isShowing check.
        FeedSuccessPopWindow feedSuccessPopWindow = new FeedSuccessPopWindow(context, onDismissListener);
        feedSuccessPopWindow.setShowAnimation(null);
        feedSuccessPopWindow.setDismissAnimation(null);
        feedSuccessPopWindow.showPopupWindow();

        if (context == null || !(context instanceof BaseActivity)) return;
        ((BaseActivity) context).pushDialog(feedSuccessPopWindow);

    }

    public static HomeAuthorityPopWindow showHomeAuthorityPopWindow(Context context, String contentText, HomeAuthorityPopWindow.OnSureListener onSureListener)
    {
        // The listener is attached in the constructor chain; tips are set only when contentText is
        // non-empty, so an empty one keeps the layout's text.
        HomeAuthorityPopWindow homeAuthorityPopWindow = new HomeAuthorityPopWindow(context).setOnSureListener(onSureListener);
        if (!TextUtils.isEmpty(contentText))
        {
            homeAuthorityPopWindow.setTips(contentText);
        }
        homeAuthorityPopWindow.show();
        // The popup is returned whether or not pushDialog was called.
        if (context == null || !(context instanceof BaseActivity)) return homeAuthorityPopWindow;
        ((BaseActivity) context).pushDialog(homeAuthorityPopWindow);

        return homeAuthorityPopWindow;
    }
}
