// Stand-in for the AI chat SDK's file lookup request: the id of the file.
package com.elroren.openapi.client.files;

import com.elroren.openapi.client.common.BaseReq;

public class RetrieveFileReq extends BaseReq {
    private String fileID;

    public RetrieveFileReq(String fileID) {
        this.fileID = fileID;
    }

    public String getFileID() {
        return fileID;
    }
}
