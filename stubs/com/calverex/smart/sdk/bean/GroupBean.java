// Stand-in for the device SDK's GroupBean: a group of devices of one product.
package com.calverex.smart.sdk.bean;

public class GroupBean {
    private String productId;
    private String productVer;

    private boolean isShare;
    private long id;

    /** The group's id in the cloud. */
    public long getId() {
        return id;
    }
    private int groupType;

    /** Whether the group was shared to this account by another. */
    public boolean isShare() {
        return isShare;
    }

    /** The kind of group; 0 for a plain group of devices. */
    public int getGroupType() {
        return groupType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVer() {
        return productVer;
    }
}
