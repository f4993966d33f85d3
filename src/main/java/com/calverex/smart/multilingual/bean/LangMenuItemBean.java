/*
 * An immutable IMenuBean row built from a tag, a title, a subtitle and a click flag. Every other
 * menu field returns a fixed null, 0 or -1. Its accessibility texts reuse the title and subtitle.
 */
package com.calverex.smart.multilingual.bean;

import com.calverex.stencil.bean.IMenuBean;

/**
 * What a row of the language lists shows: a title, a subtitle and whether it is tapped.
 */
public class LangMenuItemBean implements IMenuBean {
    /**
     * The language presenters store a language tag or a text key here, and the tap handlers read
     * it back to know which row was chosen.
     */
    private final String tag;
    private final String title;
    private final String subTitle;
    private final boolean click;

    public LangMenuItemBean(String tag, String title, String subTitle, boolean click) {
        this.tag = tag;
        this.title = title;
        this.subTitle = subTitle;
        this.click = click;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSwitchSubTitle() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getSwitchMode() {
        return 0;
    }

    @Override
    public String getSwitchBtnContentDesc() {
        return null;
    }

    /**
     * The row's spoken description is its visible title, and the subtitle's description is the
     * subtitle text, so a screen reader reads what is shown.
     */
    @Override
    public String getItemContentDesc() {
        return title;
    }

    @Override
    public String getSubTitleContentDesc() {
        return subTitle;
    }

    @Override
    public int getTitleSize() {
        return 0;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public int getBigIconResId() {
        return 0;
    }

    @Override
    public String getBigIcon() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getTarget() {
        return null;
    }

    @Override
    public boolean isClick() {
        return click;
    }

    @Override
    public int getSubTitleColor() {
        // -1 asks the list for its own subtitle colour.
        return -1;
    }
}
