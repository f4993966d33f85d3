package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Parameters of deleteAIAssistantDbSource: the home whose history is cleared (the current one when empty). */
public class CloseDbSourceReq {
    public String homeId;
}
