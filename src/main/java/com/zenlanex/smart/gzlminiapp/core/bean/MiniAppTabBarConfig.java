/*
 * Holds a mini app's tab bar settings and resolves its colours per theme: each colour getter
 * passes the stored string to GZLColorUtil.parseColor along with the theme, with the theme's B1_N1
 * colour in hex as the fallback argument. The class is Serializable and marked @Keep so a code
 * shrinker leaves it in place.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import androidx.annotation.Keep;

import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MiniAppTabBarConfig implements Serializable {

    private boolean custom;
    private String color;
    private String selectedColor;
    private String backgroundColor;
    private String borderStyle;
    /**
     * The index starts at 0 and the list starts empty, so a config never given values still has
     * index 0 and a non-null list unless setList is passed null.
     */
    private int index = 0;
    private List<MiniAppTabBarItem> list = new ArrayList<>();

    public MiniAppTabBarConfig() {
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setList(List<MiniAppTabBarItem> list) {
        this.list = list;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * All three colour getters share this B1_N1 fallback.
     */
    public String getColor(String theme) {
        return GZLColorUtil.parseColor(theme, color, GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(theme).get_B1_N1_Color()));
    }

    public String getBackgroundColor(String theme) {
        return GZLColorUtil.parseColor(theme, backgroundColor, GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(theme).get_B1_N1_Color()));
    }

    public String getSelectedColor(String theme) {
        return GZLColorUtil.parseColor(theme, selectedColor,GZLColorUtil.toHexColor(AppThemeUtil.getThemeConfigUtil(theme).get_B1_N1_Color()));
    }

    public int getIndex() {
        return index;
    }

    public List<MiniAppTabBarItem> getList() {
        return list;
    }
}
