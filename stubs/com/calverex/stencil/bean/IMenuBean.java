// Stand-in for the UI kit's menu row description: what a settings list row shows and where it leads (target).
package com.calverex.stencil.bean;

public interface IMenuBean {
    String getTag();

    String getTitle();

    String getSwitchSubTitle();

    String getIcon();

    int getIconResId();

    int getSwitchMode();

    String getSwitchBtnContentDesc();

    String getItemContentDesc();

    String getSubTitleContentDesc();

    int getTitleSize();

    int getTitleColor();

    int getBigIconResId();

    String getBigIcon();

    String getSubTitle();

    String getTarget();

    /** Whether the row is tapped (it then shows an arrow). */
    boolean isClick();

    /** The subtitle's colour value; -1 leaves the list's own subtitle colour. */
    int getSubTitleColor();
}
