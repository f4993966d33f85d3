package com.calverex.smart.plugin.tuniwatchmanager.bean;

import java.util.List;

/**
 * Answer of getLocalSupportAppList: the ids of the apps whose notifications a watch can show.
 */
public class LocalSupportAppListResponsed {
    public List<Integer> array;
}
