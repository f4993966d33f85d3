package com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean;

import java.util.List;

/**
 * One file of an upload, or one fragment of a split file: its given and real path, size, index in
 * the task, cloud name and link, fragment place, the fragments sent and failed, and the error of a
 * failed send.
 */
public class FileBean {
    public String imagePath;
    public String realPath;
    public String encryptPath;
    public long fileSize;
    public String uploadFileIndex;
    public String cloudFileName;
    public String cloudUrl;
    public Integer picType;
    public String businessType;
    public boolean isFrag;
    public List<FileBean> fragmentFiles;
    public int totalFragments;
    public long fragmentSize;
    public long fragmentOffset;
    public int fragmentIndex;
    public List<String> sendSuccessFrags;
    public List<String> sendFailFrags;
    public String code;
    public String error;
}
