/*
 * Twelve selectable display languages, each pairing a numeric type with a label read from string
 * resources. All labels are resolved once, when the enum class first loads, so they keep the
 * wording of the locale active at that moment and the SDK context must be available then.
 */
package com.valvodex.carrecordsdk.ui.constant;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.utils.SdkContextUtil;

public enum LanguageEnum {
    /**
     * Label text comes from the str_* resource named on each line, not from the constant name.
     */
    LANGUAGE_EN(0, SdkContextUtil.getContext().getResources().getString(R.string.str_en)),
    LANGUAGE_SC(1, SdkContextUtil.getContext().getResources().getString(R.string.str_zh)),
    LANGUAGE_ES(2, SdkContextUtil.getContext().getResources().getString(R.string.str_es)),
    LANGUAGE_PU(3, SdkContextUtil.getContext().getResources().getString(R.string.str_pt)),
    LANGUAGE_DE(4, SdkContextUtil.getContext().getResources().getString(R.string.str_de)),
    LANGUAGE_PL(5, SdkContextUtil.getContext().getResources().getString(R.string.str_po)),
    LANGUAGE_UK(6, SdkContextUtil.getContext().getResources().getString(R.string.str_uk)),
    LANGUAGE_RU(7, SdkContextUtil.getContext().getResources().getString(R.string.str_ru)),
    LANGUAGE_KO(8, SdkContextUtil.getContext().getResources().getString(R.string.str_ko)),
    LANGUAGE_FR(9, SdkContextUtil.getContext().getResources().getString(R.string.str_fr)),
    LANGUAGE_AR(10, SdkContextUtil.getContext().getResources().getString(R.string.str_ar)),
    LANGUAGE_IT(11, SdkContextUtil.getContext().getResources().getString(R.string.str_it));
    /**
     * Runs 0 to 11 in declaration order, so it matches ordinal().
     */
    private int languageType;
    private String languageStr;
    LanguageEnum(int languageType, String languageStr) {
        this.languageType = languageType;
        this.languageStr = languageStr;
    }


    public String getLanguageStr() {
        return languageStr;
    }

    public int getLanguageType() {
        return languageType;
    }
}
