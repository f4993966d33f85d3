package com.calverex.smart.multilingual.bean;

/**
 * One row of the language debug screen: the debug tool switch, the app language, the user guide
 * or the way back to the release texts.
 */
public class LanguageBean {
    /** The debug tool switch; checked is its state. */
    public static final int TYPE_DEBUG_TOOL = 0;
    /** The app language; a tap uploads it and switches the app to it. */
    public static final int TYPE_APP_LANGUAGE = 1;
    /** Opens the user guide mini app. */
    public static final int TYPE_USER_GUIDE = 2;
    /** Leaves debug mode for the release texts. */
    public static final int TYPE_RELEASE = 3;

    private final int type;
    private final String title;
    private final String subTitle;
    private final boolean checked;

    public LanguageBean(int type, String title, String subTitle, boolean checked) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isChecked() {
        return checked;
    }
}
