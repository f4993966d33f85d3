/*
 * A centered, full-width dialog that runs a find flow for one device, and it also records a
 * tracking event for each call-row tap. updateConnectState chooses the connected or the
 * disconnected layout. A call-row tap closes the dialog, starts a find or stops a running find.
 * Every close reports isIndicator and state to BtnClickListener. The listener must be registered
 * with setBtnClickListener before any tap or close, because it is used with no null check.
 */
package com.ralbenia.intelligent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.manager.qt.QtConstant;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.utils.GlideUtil;
import com.ralbenia.intelligent.R;

public class CallFindDialog2 extends Dialog {

    public TextView contentView, textView, disconnectContentView;
    public LinearLayout ll;
    public ImageView iv, iv_call_find, closeIv, findIv;
    /**
     * Set to true by showFindState and cleared when the dialog closes with the call row enabled.
     * While it is true, a close reports isStart as true.
     */
    public boolean isIndicator = false;
    public int state;
    public String productCode;
    /**
     * Written only by updateConnectState. While it is false, a call-row tap closes the dialog and
     * records the disconnected-click event.
     */
    public boolean isConnect;

    public BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onCallStateChange(boolean isStart, int state);

        void onFindRequested(int type);
    }

    /**
     * Views and click handlers are ready once the constructor returns.
     */
    public CallFindDialog2(Context context, String productCode) {
        super(context);
        this.productCode = productCode;
        initView();
        initListeners();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_device_toast2, null);
        contentView = view.findViewById(R.id.dialog_content);
        ll = view.findViewById(R.id.call_ll);
        textView = view.findViewById(R.id.call_tv);
        iv = view.findViewById(R.id.dialog_iv);
        iv_call_find = view.findViewById(R.id.dialog_iv_call_find);
        closeIv = view.findViewById(R.id.iv_close);
        findIv = view.findViewById(R.id.find_iv);
        disconnectContentView = view.findViewById(R.id.dialog_content_disconnect);
        setContentView(view);
        // A touch outside cancels the dialog, and cancel ends in the dismiss override, so the
        // listener is told about these closes as well.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public final void initListeners() {
        ll.setOnClickListener(this::onCallLayoutClick);
        closeIv.setOnClickListener(this::onCloseClick);
    }

    public int getDeviceType() {
        return state;
    }

    public boolean isFinding() {
        return isIndicator;
    }

    public void setFinding(boolean isFinding) {
        this.isIndicator = isFinding;
    }

    public void setDeviceType(int state) {
        this.state = state;
    }

    /**
     * A res of 0 removes the left icon. Otherwise the drawable is bounded to its minimum size so
     * that it is drawn, and placed left of the text with dp7 padding.
     */
    public void setCallText(String text, int res) {
        if (res == 0) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            if (getContext() != null) {
                Drawable drawable = getContext().getResources().getDrawable(res);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp7));
            }
        }
        textView.setText(text);
    }

    /**
     * While the row is disabled, dismiss neither reports to the listener nor resets the find
     * state.
     */
    public void setCallEnabled(boolean isCallDevice) {
        ll.setEnabled(isCallDevice);
    }

    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    /**
     * Each of the three branches changes the dialog first and then records its event on the
     * call-find page, with a null map of extra values.
     */
    public final void onCallLayoutClick(View view) {
        if (!isConnect) {
            dismiss();
            // The event is recorded after dismiss, so the listener has already had
            // onCallStateChange by the time it is logged.
            QtBuriedPointManager.INSTANCE.trackEventMap(QtConstant.QtEventCode.Companion.getCallFindDisconnectClick(), null, QtConstant.QtPageCode.Companion.getCallFindPage());
            return;
        }
        if (!isIndicator) {
            // showFindState calls onFindRequested before the start event is recorded.
            showFindState();
            QtBuriedPointManager.INSTANCE.trackEventMap(QtConstant.QtEventCode.Companion.getCallFindStartClick(), null, QtConstant.QtPageCode.Companion.getCallFindPage());
        } else {
            // Closing during a find reports isStart as true, and the dismiss override clears
            // isIndicator. The lines below leave the label at the call text with no icon before
            // the stop event is recorded.
            dismiss();
            setContentVisibility(View.VISIBLE);
            if (getContext() != null) {
                setCallText(getContext().getResources().getString(R.string.earphone_call), 0);
            }
            isIndicator = false;
            QtBuriedPointManager.INSTANCE.trackEventMap(QtConstant.QtEventCode.Companion.getCallFindStopClick(), null, QtConstant.QtPageCode.Companion.getCallFindPage());
        }
    }

    /**
     * Closes through the dismiss override, which reports the find flag before clearing it. No
     * tracking event is recorded for this close.
     */
    public final void onCloseClick(View view) {
        dismiss();
        if (ll.isEnabled()) {
            if (isIndicator) {
                setContentVisibility(View.VISIBLE);
                iv.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    setCallText(getContext().getResources().getString(R.string.earphone_call), 0);
                }
                isIndicator = false;
            }
        }
    }

    /**
     * Hides the static and call images and shows the find text and the animated GIF, which is
     * loaded from the path FileUtils builds from productCode. onFindRequested runs before
     * isIndicator is set, so isFinding() returns false inside that callback.
     */
    public final void showFindState() {
        iv.setVisibility(View.GONE);
        findIv.setVisibility(View.VISIBLE);
        iv_call_find.setVisibility(View.GONE);
        if (getContext() != null) {
            setCallText(getContext().getResources().getString(R.string.find_it), 0);
        }
        if (getContext() != null) {
            GlideUtil.loadImage(getContext(), FileUtils.buildCachePath(getContext(), productCode, "call_find_lost_animated_icon.gif"), findIv);
        }
        btnClickListener.onFindRequested(state);
        isIndicator = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (ll.isEnabled()) {
            // Reports the flag as it is before the reset. For example, state 1 during a find gives
            // onCallStateChange(true, 1), and only then is the flag cleared.
            btnClickListener.onCallStateChange(isIndicator, state);
            if (isIndicator) {
                setContentVisibility(View.VISIBLE);
                iv.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    setCallText(getContext().getResources().getString(R.string.earphone_call), 0);
                }
                isIndicator = false;
            }
        }
    }

    public void setBtnClickListener(BtnClickListener btnClickInterface) {
        this.btnClickListener = btnClickInterface;
    }

    /**
     * When connected, the info text goes to contentView and the call image is loaded. When
     * disconnected, the info text goes to the disconnect view and the moving image is loaded into
     * iv. findIv is hidden in both branches, while isIndicator is left as it is.
     */
    public void updateConnectState(boolean isConnect, String info) {
        this.isConnect = isConnect;
        if (isConnect) {
            contentView.setVisibility(View.VISIBLE);
            disconnectContentView.setVisibility(View.GONE);
            contentView.setText(info);
            iv.setVisibility(View.GONE);
            findIv.setVisibility(View.GONE);
            iv_call_find.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                GlideUtil.loadImage(getContext(), R.mipmap.ear_collect_call, iv_call_find);
            }
        } else {
            contentView.setVisibility(View.GONE);
            disconnectContentView.setVisibility(View.VISIBLE);
            disconnectContentView.setText(info);
            iv.setVisibility(View.VISIBLE);
            findIv.setVisibility(View.GONE);
            iv_call_find.setVisibility(View.GONE);
            if (getContext() != null) {
                GlideUtil.loadImage(getContext(), R.mipmap.move_gif, iv);
            }
        }
    }
}
