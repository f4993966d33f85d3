/*
 * Holds one settings row, tit, subTit, rContent and an int tag, with a toString that prints all
 * four. Accessors only pass values through.
 */
package com.valvodex.model.my;

/**
 * 一级标题bean
 */
public class MySettingBean {

    /**
     * Starts at -1 and stays -1 under the no-argument and three-argument constructors. Only the
     * four-argument constructor or setTag changes it, so -1 marks a row created without a tag.
     */
    private int tag = -1;
    private String tit;
    private String subTit;
    private String rContent;

    public MySettingBean(String tit, String subTit, String rContent) {
        this.tit = tit;
        this.subTit = subTit;
        this.rContent = rContent;
    }

    public MySettingBean(String tit, String subTit, String rContent, int tag) {
        this.tit = tit;
        this.subTit = subTit;
        this.rContent = rContent;
        this.tag = tag;
    }

    public MySettingBean() {
    }


    public String getSubTit() {
        return subTit;
    }

    public int getTag() {
        return tag;
    }

    public String getTit() {
        return tit;
    }

    public String getrContent() {
        return rContent;
    }

    public void setSubTit(String subTit) {
        this.subTit = subTit;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }


    /**
     * Prints each string between single quotes, so a null shows as 'null', e.g.
     * MySettingBean{tit='A', subTit='null', rContent='B', tag=-1}.
     */
    @Override
    public String toString() {
        return "MySettingBean{" +
                "tit='" + tit + '\'' +
                ", subTit='" + subTit + '\'' +
                ", rContent='" + rContent + '\'' +
                ", tag=" + tag +
                '}';
    }
}
