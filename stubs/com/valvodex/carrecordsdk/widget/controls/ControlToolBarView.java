// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the top bar of a file player, with a back button.
package com.valvodex.carrecordsdk.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;

public class ControlToolBarView extends BaseControlWidget {

    public interface OnToolBarActionListener {
        void onBack();

        void onMenu();

        void onTv();

        void onWindow();
    }

    private String target;
    private boolean showMenu;
    private OnToolBarActionListener actionListener;

    public ControlToolBarView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        TextView back = new TextView(getContext());
        back.setText("Back");
        back.setTextColor(Color.WHITE);
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onBack();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    /** Which of the tv, window and menu actions the bar offers; this bar offers none of them. */
    public void setShowActions(boolean tv, boolean window, boolean menu) {
    }

    public void setOnToolBarActionListener(OnToolBarActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
