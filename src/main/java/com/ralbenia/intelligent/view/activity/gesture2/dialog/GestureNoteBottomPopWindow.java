/*
 * Bottom popup that shows one block of note text and a single button that closes it. The
 * constructor registers the view with an XPopup builder (no shadow background, 300 ms animation,
 * outside taps ignored). setIssueContent must be called before the popup is created, because
 * onCreate copies issueContent into the text view only once and later calls do not update it.
 */
package com.ralbenia.intelligent.view.activity.gesture2.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView;
import com.ralbenia.intelligent.R;
import com.lxj.xpopup.XPopup;

/**
 * 手势说明弹框
 */
@SuppressLint("ViewConstructor")
public class GestureNoteBottomPopWindow extends ValvodexBottomPopupView implements View.OnClickListener {

    public TextView knownView;
    public TextView contentView;
    /**
     * Starts as an empty string, so onCreate shows blank text when setIssueContent was never
     * called.
     */
    public String issueContent = "";

    public GestureNoteBottomPopWindow(Context activity) {
        super(activity);
        new XPopup.Builder(activity)
                .hasShadowBg(false)
                .animationDuration(300)
                .dismissOnTouchOutside(false)
                .asCustom(this);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popwindow_gesture_note;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate() {
        knownView = bottomPopupContainer.findViewById(R.id.tv_known);
        contentView = bottomPopupContainer.findViewById(R.id.tv_content);
        contentView.setText(issueContent);
        knownView.setOnClickListener(this);
    }

    public void setIssueContent(String issueContent) {
        this.issueContent = issueContent;
    }
}
