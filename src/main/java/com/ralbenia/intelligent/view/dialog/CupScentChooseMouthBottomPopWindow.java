/*
 * Shows a full-screen bottom popup where the user picks one of three options, left, right or both,
 * and hands the chosen option's tag to OnConfirmListener on confirm. The three check boxes behave
 * like radio buttons: checking one clears the other two in onCheckedChanged, and tapping a row
 * sets all three through setChecks. selectedTag follows the view tag of the checked box, which
 * comes from the layout, and becomes empty when no box is checked.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;

import razerdp.basepopup.BasePopupWindow;

public class CupScentChooseMouthBottomPopWindow extends BasePopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    public OnConfirmListener confirmListener;

    public CupScentChooseMouthBottomPopWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        // -1 is MATCH_PARENT, so the popup fills the screen in both directions.
        this.setWidth(-1);
        this.setHeight(-1);
        setContentView(onCreateContentView());
    }

    private View onCreateContentView() {
        View popView = createPopupById(R.layout.popwindow_cup_scent_choose_mouth);
        sureBtn = popView.findViewById(R.id.sure_btn);
        closeBtn = popView.findViewById(R.id.close_btn);
        cbLeft = popView.findViewById(R.id.cb_l);
        cbRight = popView.findViewById(R.id.cb_r);
        cbBoth = popView.findViewById(R.id.cb_rl);
        rlLeft = popView.findViewById(R.id.rl_l);
        rlRight = popView.findViewById(R.id.rl_r);
        rlBoth = popView.findViewById(R.id.rl_both);
        // Listeners are attached only after every view has been looked up, because the handlers
        // compare the event source against all of them.
        setListeners();
        return popView;
    }

    private void setListeners() {
        cbBoth.setOnCheckedChangeListener(this);
        cbRight.setOnCheckedChangeListener(this);
        cbLeft.setOnCheckedChangeListener(this);
        sureBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        rlBoth.setOnClickListener(this);
    }

    /**
     * Each setChecked that changes a box fires onCheckedChanged, which clears the other boxes and
     * updates selectedTag.
     */
    public final void setChecks(boolean left, boolean right, boolean both) {
        cbLeft.setChecked(left);
        cbRight.setChecked(right);
        cbBoth.setChecked(both);
    }

    public TextView sureBtn;
    public CheckBox cbLeft;
    public CheckBox cbRight;
    public CheckBox cbBoth;
    public RelativeLayout rlLeft;
    public RelativeLayout rlRight;
    public RelativeLayout rlBoth;
    public ImageView closeBtn;
    public String selectedTag = "";


    /**
     * 通过tag选中
     **/
    public void selectByTag(String tag) {
        // A null, empty or unknown tag leaves the current checks as they are; a known tag checks
        // its box, and onCheckedChanged then unchecks the other two.
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "01":
                    cbLeft.setChecked(true);
                    break;
                case "02":
                    cbRight.setChecked(true);
                    break;
                case "03":
                    cbBoth.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking fires this too. Returning on false stops the boxes cleared below from
        // running this logic again; once no box is checked, selectedTag is emptied.
        if (!isChecked) {
            if (!cbLeft.isChecked() && !cbRight.isChecked() && !cbBoth.isChecked()) {
                selectedTag = "";
            }
            return;
        }
        if (buttonView == cbLeft) {
            cbRight.setChecked(false);
            cbBoth.setChecked(false);
        } else if (buttonView == cbRight) {
            cbLeft.setChecked(false);
            cbBoth.setChecked(false);
        } else if (buttonView == cbBoth) {
            cbRight.setChecked(false);
            cbLeft.setChecked(false);
        }
        // Every check box needs a tag in the layout, because getTag() is converted to a string
        // here without a null check.
        selectedTag = buttonView.getTag().toString();
        Logger.d("mouth checked tag=" + selectedTag);
    }

    @Override
    public void onClick(View v) {
        if (v == sureBtn) {
            // With no listener set, the confirm button does nothing and the popup stays open; the
            // tag passed is empty if nothing is selected.
            if (null != confirmListener) {
                confirmListener.onConfirm(selectedTag);
                this.dismiss();
            }
        } else if (v == closeBtn) {
            this.dismiss();
        } else if (v == rlLeft) {
            // Example: tapping the right row while left is checked first unchecks left, which
            // fires with false and empties selectedTag; checking right then sets the right box's
            // tag, and the line below assigns the same tag again.
            setChecks(true, false, false);
            selectedTag = cbLeft.getTag().toString();
        } else if (v == rlRight) {
            setChecks(false, true, false);
            selectedTag = cbRight.getTag().toString();
        } else if (v == rlBoth) {
            setChecks(false, false, true);
            selectedTag = cbBoth.getTag().toString();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        public void onConfirm(String tag);
    }
}
