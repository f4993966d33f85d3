// Stand-in for the device SDK's list kit: what a delegate does to a bound row's view, such as handling its taps.
package com.calverex.smart.uispec.list.operate;

import android.view.View;

public interface IOperator<T> {
    void operate(View view, T bean);
}
