/*
 * List item for a multi-type adapter. getItemType reports one of three category levels (0, 1 or
 * 2), and each item also carries a category name, an AddDevicesRightTitBean and an index into a
 * selected-device list. The no-arg and two-argument constructors leave itemType at
 * ITEM_TYPE_SECOND_CATEGORY and childDeviceIndex at 0. Only the four-argument constructor can set
 * the level, since itemType has no setter.
 */
package com.valvodex.model.control;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AddDevicesFirstFragmentBean implements MultiItemEntity, Serializable {
    public static final int ITEM_TYPE_FIRST_CATEGORY = 0;//标题。1级分类
    public static final int ITEM_TYPE_SECOND_CATEGORY = 1;//二级分类
    public static final int ITEM_TYPE_THIRD_CATEGORY = 2;//三级分类
    //当前分类处的名称
    private String type_name ;
    /**
     * Starts as an empty AddDevicesRightTitBean, so getTitBean is non-null after the no-arg
     * constructor; the other constructors and setTitBean can still replace it with null.
     */
    private AddDevicesListBean.AddDevicesRightTitBean titBean = new AddDevicesListBean.AddDevicesRightTitBean() ;
    //当前设备在被选择的设备集合里面的索引
    private int childDeviceIndex = 0 ;
    /**
     * Fixed once the object is built; there is no setter to change it afterwards.
     */
    private int itemType = ITEM_TYPE_SECOND_CATEGORY ;

    public AddDevicesFirstFragmentBean() {
        super();
    }

    public AddDevicesFirstFragmentBean(String type_name, AddDevicesListBean.AddDevicesRightTitBean titBean, int childDeviceIndex, int itemType) {
        super();
        this.type_name = type_name;
        this.titBean = titBean;
        this.childDeviceIndex = childDeviceIndex;
        this.itemType = itemType;
    }

    public AddDevicesFirstFragmentBean(String type_name, AddDevicesListBean.AddDevicesRightTitBean titBean) {
        super();
        this.type_name = type_name;
        this.titBean = titBean;
    }

    public int getChildDeviceIndex() {
        return childDeviceIndex;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public AddDevicesListBean.AddDevicesRightTitBean getTitBean() {
        return titBean;
    }

    public String getType_name() {
        return type_name;
    }

    public void setChildDeviceIndex(int childDeviceIndex) {
        this.childDeviceIndex = childDeviceIndex;
    }

    public void setTitBean(AddDevicesListBean.AddDevicesRightTitBean titBean) {
        this.titBean = titBean;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
