// Stand-in for the device SDK's list kit: told when a text row is tapped, with the row's data.
package com.calverex.smart.uispec.list.plug.text;

import com.calverex.smart.uispec.list.bean.IUIItemBean;

public interface OnTextItemClickListener {
    void onClick(IUIItemBean bean);
}
