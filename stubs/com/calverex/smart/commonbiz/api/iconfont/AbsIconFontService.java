// Stand-in for the device SDK's icon-font service: the app's icon-font names, each mapped to its glyph code.
package com.calverex.smart.commonbiz.api.iconfont;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class AbsIconFontService extends MicroService {
    public abstract Map<String, String> getIconFontMap();
}
