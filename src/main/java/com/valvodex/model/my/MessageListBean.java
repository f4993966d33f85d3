/*
 * Describes one entry of a message list: a title, content, creation time, unread count and an int
 * type. Each is* predicate tests type against a single code: 1 is sys, 2 dev, 3 personal, 4
 * logistics and 5 coupons. Any other value, such as the default 0, makes all five return false.
 */
package com.valvodex.model.my;

import java.io.Serializable;

/**
 * 一级标题bean
 */
public class MessageListBean implements Serializable {

    private static final long serialVersionUID = -8823540904117018027L;
    private Long createTimeStamp;
    private String messageContent;
    private String title;
    /**
     * Long wrapper, so it is null when unset, unlike the int type, which defaults to 0.
     */
    private Long unreadCount;
    private int type;

    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCoupons() {
        return type == 5;
    }

    public boolean isDev() {
        return type == 2;
    }

    public boolean isLogistics() {
        return type == 4;
    }

    public boolean isPersonal() {
        return type == 3;
    }

    public boolean isSys() {
        return type == 1;
    }

    public void setCreateTimeStamp(Long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
