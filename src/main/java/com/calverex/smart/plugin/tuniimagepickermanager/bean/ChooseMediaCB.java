package com.calverex.smart.plugin.tuniimagepickermanager.bean;

import java.util.List;

/**
 * Answer of chooseMedia: the type of what was picked and its temporary files.
 */
public class ChooseMediaCB {
    public String type;
    public List<TempMediaFileCB> tempFiles;
}
