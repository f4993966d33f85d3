// Stand-in for the device SDK's MiniProgramData: the WeChat mini program a share opens.
package com.calverex.thingsmart.rn_share_api;

public class MiniProgramData {
    public String userName;
    public String path;
    public String webPageUrl;
    public boolean withShareTicket;
    public int miniProgramType;
    public String hdImagePath;
}
