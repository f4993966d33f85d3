/*
 * Full-screen popup built from the popwindow_bottom_1 layout, with a title, a content line, up to
 * three optional sub-content rows and two buttons. The constructor inflates the layout through
 * onCreateContentView, which caches each view in a public field and routes both button clicks to
 * this class, then sizes the window. Callers fill text through the setters and register an
 * OnBtnClickListener, and a click closes and destroys the popup before reporting which button was
 * pressed.
 */
package com.base.valvodex.widget.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.valvodex.R;
import com.flyco.roundview.RoundTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 整体和 CenterPopWindow 类似
 * */
public class BottomPopWindow1 extends BasePopupWindow implements View.OnClickListener {

    public TextView titleText;
    public  TextView contentText;
    public TextView subContentText1;
    public TextView subContentText2;
    public TextView subContentText3;
    public RoundTextView button1;
    public TextView button2;
    public OnBtnClickListener listener;

    public BottomPopWindow1(Context context) {
        super(context);
        // onCreateContentView must run before initWindowSize and before any setter, because it
        // assigns the view fields the setters use.
        setContentView(onCreateContentView());
        initWindowSize();
    }

    public View onCreateContentView() {
        View rootView = createPopupById(R.layout.popwindow_bottom_1);
        titleText = rootView.findViewById(R.id.tv_title);
        contentText = rootView.findViewById(R.id.tv_content);
        subContentText1 = rootView.findViewById(R.id.tv_sub_content_1);
        subContentText2 = rootView.findViewById(R.id.tv_sub_content_2);
        subContentText3 = rootView.findViewById(R.id.tv_sub_content_3);
        button1 = rootView.findViewById(R.id.btn_1);
        button2 = rootView.findViewById(R.id.btn_2);
        bindClickListeners();

        return rootView;
    }

    private void bindClickListeners() {
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    private void initWindowSize() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so width and height both follow
        // the parent.
        setWidth(-1);
        setHeight(-1);
    }

    /**
     * text1 labels button1 and text2 labels button2, in that order.
     */
    public void setButtonTexts(String text1, String text2) {
        button1.setText( text1);
        button2.setText( text2);
    }

    public void setTitleText(String text) {
        titleText.setText( text);
    }

    public void setContentText(String text) {
        contentText.setText( text);
    }

    /**
     * The content line plus the first two sub-content rows, which become visible.
     */
    public void setContentWithExtras(String text, String extra1, String extra2) {
        setContentText(text);
        subContentText1.setVisibility(View.VISIBLE);
        subContentText2.setVisibility(View.VISIBLE);
        subContentText1.setText( extra1);
        subContentText2.setText( extra2);
    }

    public void setSubContentText1(String text) {
        // Sub-content rows are only ever made visible here and in the other sub-content setters,
        // and nothing in this class hides them again once shown.
        subContentText1.setVisibility(View.VISIBLE);
        subContentText1.setText( text);
    }

    public void setSubContentTexts(String text1,String text2,String text3) {
        subContentText1.setVisibility(View.VISIBLE);
        subContentText2.setVisibility(View.VISIBLE);
        subContentText3.setVisibility(View.VISIBLE);
        subContentText1.setText( text1);
        subContentText2.setText( text2);
        subContentText3.setText( text3);
    }


    /**
     * isShowing(), dismiss() and onDestroy() run before the listener is notified. listener must be set before
     * any button is clicked, because it is not null-checked here.
     */
    @Override
    public void onClick(View view) {
        if (isShowing()) {
            dismiss();
            onDestroy();
        }

        // Buttons are matched by identity against the cached fields, so any other view routed here
        // reports nothing.
        if (view== button1) {
            listener.onButton1Click();
        } else if (view== button2) {
            listener.onButton2Click();
        }

    }

    public void setOnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onButton1Click();
        void onButton2Click();
    }

}
