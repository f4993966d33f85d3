package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** The content of a message of the AI service: its type ("TEXT_START", "SKILL_FINISH" ...), its text and any extra data. */
public class DataData {
    private String type;
    private String text;
    private Object extra;

    public DataData() {
    }

    public DataData(String type, String text, Object extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
