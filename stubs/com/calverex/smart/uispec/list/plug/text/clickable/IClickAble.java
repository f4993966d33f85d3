// Stand-in for the device SDK's list kit: a row behaviour that reports taps to a listener.
package com.calverex.smart.uispec.list.plug.text.clickable;

import com.calverex.smart.uispec.list.operate.IOperator;
import com.calverex.smart.uispec.list.plug.text.OnTextItemClickListener;

public interface IClickAble {
    void setOnTextItemClickListener(OnTextItemClickListener listener);

    IOperator<?> generateOperator();
}
