/*
 * Serializable holder grouping a model string with its list of color entries.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.AddDevicesListBean
import java.io.Serializable

class EarColorListBean : Serializable {

    var model //型号
            : String? = null
    var child: List<AddDevicesListBean.ColorObj>? = null

}
