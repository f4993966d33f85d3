/*
 * Shows a full-screen bottom popup with two seek bars, one for an interval and one for a duration,
 * and returns both values through OnConfirmListener when confirmed. setParams converts stored
 * values into seek bar positions with ScentMachUtils. onRangeChanged converts positions back,
 * keeps them in the interval and time fields and shows them with "min" and "s" units. The confirm
 * button sends whatever those fields hold at that moment.
 */
package com.ralbenia.intelligent.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.baseus.utils.AppState;
import com.base.baseus.widget.seekbar.OnRangeChangedListener;
import com.base.baseus.widget.seekbar.RangeSeekBar;
import com.valvodex.model.control.CupScentParamDto;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.ScentMachUtils;
import com.orhanobut.logger.Logger;

import razerdp.basepopup.BasePopupWindow;

public class CupScentChooseParamBottomPopWindow extends BasePopupWindow implements View.OnClickListener, OnRangeChangedListener {
    public OnConfirmListener confirmListener;
    public RangeSeekBar rsbInterval;
    public RangeSeekBar rsbTime;
    public TextView tvIntervalValue;
    public TextView tvTimeValue;
    public TextView sureBtn;
    public ImageView closeBtn;

    public CupScentChooseParamBottomPopWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setWidth(-1);
        this.setHeight(-1);
        setContentView(onCreateContentView());
    }

    private View onCreateContentView() {
        View popView = createPopupById(R.layout.popwindow_cup_scent_choose_param);
        sureBtn = popView.findViewById(R.id.sure_btn);
        tvIntervalValue = popView.findViewById(R.id.tv_interval_value);
        tvTimeValue = popView.findViewById(R.id.tv_time_value);
        closeBtn = popView.findViewById(R.id.close_btn);
        rsbInterval = popView.findViewById(R.id.rsb_interval);
        rsbTime = popView.findViewById(R.id.rsb_time);
        setListeners();
        // 从右到左布局时镜像显示
        if (AppState.isRtl()) {
            // A scale of -1 on the X axis flips each seek bar horizontally.
            rsbInterval.setScaleX(-1);
            rsbTime.setScaleX(-1);
        }

        return popView;
    }

    private void setListeners() {
        sureBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        rsbInterval.setOnRangeChangedListener(this);
        rsbTime.setOnRangeChangedListener(this);
    }
    /**
     * Both getters are unboxed with floatValue, so the DTO and its interval and time must be
     * non-null; the false flag is used for the value-to-position direction, while onRangeChanged
     * converts back with true.
     */
    public void setParams(CupScentParamDto cupScentParamDto) {
        rsbInterval.setProgress(ScentMachUtils.Companion.transformScentFloat(cupScentParamDto.getInterval().floatValue(), false));
        rsbTime.setProgress(ScentMachUtils.Companion.transformScentFloat(cupScentParamDto.getTime().floatValue(), false));
    }

    /**
     * Hold the last converted values; each stays 0 until onRangeChanged has run for the matching
     * bar.
     */
    public float interval;
    public float time;
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        Logger.d("cup_scent_param_value=" + leftValue);
        if (view == rsbInterval) {
            // The position is truncated to an int before conversion, so 3.7 is converted as 3.
            interval = ScentMachUtils.Companion.transformScentInt((int) leftValue, true);
            Logger.d("interval:" + interval);
            tvIntervalValue.setText(interval + "min");
        } else if (view == rsbTime) {
            // Positions below 1, for example 0.5, bypass the conversion and give a fixed 0.3,
            // shown as "0.3s".
            if (leftValue < 1) {
                time = 0.3f;
            } else {
                time = ScentMachUtils.Companion.transformScentInt((int) leftValue, true);
            }
            Logger.d("time:" + time);
            tvTimeValue.setText(time + "s");
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onClick(View v) {
        if (v == sureBtn) {
            // Without a listener, the confirm button neither reports the values nor dismisses the
            // popup.
            if (null != confirmListener) {
                confirmListener.onConfirm(interval, time);
                this.dismiss();
            }
        } else if (v == closeBtn) {
            this.dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        public void onConfirm(float interval, float time);
    }
}
