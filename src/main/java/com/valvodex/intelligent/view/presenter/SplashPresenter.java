/*
 * Supplies the paged screen's indicator colours and page images. Colours come from the JSON map
 * stored under "indicator_page_save_flag", and image files are found by page index in the app
 * cache. Neither method keeps state between calls.
 */
package com.valvodex.intelligent.view.presenter;

import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.view.callback.ISplashCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

public class SplashPresenter implements ISplashCallBack {
    /**
     * Returns "#" plus the stored selected_color or unselected_color value, so a stored fd6906
     * gives #fd6906. When nothing is stored, Gson returns null and the map lookup throws; the
     * exception is logged and the default #fd6906 is returned.
     */
    public String getIndicatorColor(boolean selected) {
        String colorStr = "#fd6906";
        try {
            StringBuilder colorStringBuilder = new StringBuilder();
            String savedColors = MMKVUtils.getString("indicator_page_save_flag");
            Gson gson = new Gson();
            Map<String, String> retMap = gson.fromJson(savedColors, new TypeToken<Map<String, String>>() {
            }.getType());            //添加“#”转换成十六进制显示
            colorStringBuilder.append("#");
            if (selected) {
                colorStringBuilder.append(retMap.get("selected_color"));
            } else {
                colorStringBuilder.append(retMap.get("unselected_color"));
            }
            colorStr = colorStringBuilder.toString();
        } catch (Exception e) {
            Logger.d(e.toString());
        }

        return colorStr;
    }

    /**
     * The path is cache/com.valvodex.intelligent/index.png, e.g. index 0 gives "0.png". Existence is
     * not checked.
     */
    public File getIndicatorImage(int index) {
        String cache = FileUtils.getAppCacheDir(BaseApplication.getCompanionContext());
        String dirPath = cache + "/com.valvodex.intelligent/" + index + ".png";
        return new File(dirPath);
    }
}
