// Stand-in for the device SDK's ShareData: what a panel asks to share ("text", "image", "web", "miniProgram").
package com.calverex.thingsmart.rn_share_api;

public class ShareData {
    public String contentType;
    public String title;
    public String message;
    public String imagePath;
    public String webPageUrl;
    public MiniProgramData miniProgramInfo;
}
