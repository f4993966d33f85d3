// Stand-in for the device SDK's CountryBean: one country of the list, with its calling code and names.
package com.calverex.smart.android.base.bean;

public class CountryBean {
    private final String abbr;
    private final String code;
    private final String english;
    private final String chinese;

    public CountryBean(String abbr, String code, String english, String chinese) {
        this.abbr = abbr;
        this.code = code;
        this.english = english;
        this.chinese = chinese;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getCode() {
        return code;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }
}
