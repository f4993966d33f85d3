package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * A home: id, name, place, whether the user is its admin, the user's role and the home's mode.
 */
public class HomeInfoData {
    public String homeId;
    public String homeName;
    public String longitude;
    public String latitude;
    public String address;
    public boolean admin;
    public int role;
    public int mode;
}
