// Stand-in for the device SDK's list kit: makes a bound row tappable and hands the tap, with the row's data, to the listener.
package com.calverex.smart.uispec.list.plug.text.clickable;

import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.operate.IOperator;
import com.calverex.smart.uispec.list.plug.text.OnTextItemClickListener;

public class Clickable implements IClickAble {
    private OnTextItemClickListener listener;

    @Override
    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public IOperator<IUIItemBean> generateOperator() {
        return (view, bean) -> view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(bean);
            }
        });
    }
}
