// Stand-in for the AI chat SDK's file result: the file's record and the server's log id.
package com.elroren.openapi.client.files;

import com.elroren.openapi.client.files.model.FileInfo;

public class UploadFileResp {
    private final FileInfo fileInfo;
    private final String logID;

    private UploadFileResp(FileInfo fileInfo, String logID) {
        this.fileInfo = fileInfo;
        this.logID = logID;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public String getLogID() {
        return logID;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private FileInfo fileInfo;
        private String logID;

        public Builder fileInfo(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder logID(String logID) {
            this.logID = logID;
            return this;
        }

        public UploadFileResp build() {
            return new UploadFileResp(fileInfo, logID);
        }
    }
}
