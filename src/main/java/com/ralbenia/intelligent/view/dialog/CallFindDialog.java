/*
 * A dialog with a call row and a label, and a flag isIndicator that marks a running find. While a
 * find runs, setCallText refuses to change the label. The dismiss override reports the find flag
 * and state to BtnClickListener and then clears the flag. The class never assigns its public view
 * fields or the listener itself.
 */
package com.ralbenia.intelligent.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.intelligent.R;

public class CallFindDialog extends Dialog {

    /**
     * Called by dismiss with no null check, so it must be set before the dialog closes while the
     * call row is enabled.
     */
    public BtnClickListener btnClickListener;

    /**
     * 是否正在find，默认false
     */
    public boolean isIndicator = false;

    /**
     * 回调给监听器的状态值
     */
    public int state;

    public TextView contentView , textView;
    public LinearLayout ll;
    public ImageView iv;

    /**
     * A res of 0 removes the left icon. Any other value is loaded as a drawable, drawn left of the
     * text with dp7 padding, and the text is made white.
     */
    public void setCallText(String text , int res) {
        if (isIndicator) { // 确保查找的时候是不可以修改内容的
            return;
        }
        if (res == 0) {
            textView.setCompoundDrawables(null, null, null, null);
            if (getContext() != null) {
                textView.setTextColor(getContext().getResources().getColor(R.color.c_FFFFFF));
            }
        } else {
            if (getContext() != null) {
                Drawable drawable = getContext().getResources().getDrawable(res);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp7));
                textView.setTextColor(getContext().getResources().getColor(R.color.c_FFFFFF));
            }
        }
        textView.setText(text);
    }

    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    protected CallFindDialog() {
        super(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only an enabled call row reports. With isIndicator true and state 3, for example, the
        // listener gets onCallStateChange(true, 3), the content and icon become visible again, and
        // isIndicator is cleared. With the row disabled, nothing is reported and isIndicator keeps
        // its value.
        if (ll.isEnabled()) {
            btnClickListener.onCallStateChange(isIndicator, state);
            if (isIndicator) {
                setContentVisibility(View.VISIBLE);
                iv.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    setCallText(getContext().getResources().getString(R.string.earphone_call), R.mipmap.icon_call_white);
                }
                isIndicator = false;
            }
        }
    }

    public interface BtnClickListener {
        void onCallStateChange(boolean isStart, int state);
    }

}
