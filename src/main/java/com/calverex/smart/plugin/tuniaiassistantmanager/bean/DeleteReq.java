package com.calverex.smart.plugin.tuniaiassistantmanager.bean;

/** Parameters of deleteAIAssistant: the history record to delete. */
public class DeleteReq {
    public Long primaryId;
}
