/*
 * Popup offering three choices; each click is routed to the matching callback of an
 * OnClearMsgListener.
 */
package com.valvodex.my.view.dialog;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShowClearMsgPopWindow extends PopupWindow implements View.OnClickListener {
    public OnClearMsgListener listener;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;


    @Override
    public void onClick(View view) {
        // Buttons are matched by identity, and a view that is none of the three is ignored. Each
        // branch dismisses before calling the listener, so the callback runs after the popup has
        // closed. The listener must already be set.
        if(view == firstButton)
        {
            this.dismiss();
            listener.onFirstClick();
        }
        else if(view == secondButton)
        {
            this.dismiss();
            listener.onSecondClick();
        }
        else if (view == thirdButton){
            this.dismiss();
            listener.onThirdClick();
        }
    }

    public interface OnClearMsgListener{
        void onFirstClick();
        void onSecondClick();
        void onThirdClick();
    }

    public void setOnClickListener(OnClearMsgListener listener){

        this.listener = listener;
    }

}
