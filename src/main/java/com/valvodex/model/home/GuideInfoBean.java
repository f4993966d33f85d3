/*
 * Serializable holder of guide data: an md5 string, two color strings, a url and two lists of
 * picture strings, all null until set. Nothing here ties md5 to url or to the lists, so any check
 * that they match falls to the caller. The lists are stored and returned by reference without
 * copying, so edits made through a getter change the bean itself.
 */
package com.valvodex.model.home;

import java.io.Serializable;
import java.util.List;

public class GuideInfoBean implements Serializable {

    private String md5;
    private String selectColor;
    private String unselectColor;
    private String url;
    /**
     * Java serialization of this bean succeeds only if the list stored here, and its elements, are
     * themselves serializable, which the List type does not require.
     */
    private List<String> bigPicList;
    private List<String> midPicList;

    public List<String> getBigPicList() {
        return bigPicList;
    }

    public String getMd5() {
        return md5;
    }

    public List<String> getMidPicList() {
        return midPicList;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public String getUnselectColor() {
        return unselectColor;
    }

    public String getUrl() {
        return url;
    }

    public void setBigPicList(List<String> bigPicList) {
        this.bigPicList = bigPicList;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMidPicList(List<String> midPicList) {
        this.midPicList = midPicList;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnselectColor(String unselectColor) {
        this.unselectColor = unselectColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
