// Stand-in for the AI chat SDK's upload request: the file as a path, bytes or File, and its name.
package com.elroren.openapi.client.files;

import com.elroren.openapi.client.common.BaseReq;

import java.io.File;

public class UploadFileReq extends BaseReq {
    private String filePath;
    private byte[] fileBytes;
    private File file;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
