package com.base.module_common.bean;

//支付数据
public class PayData {
    //支付金额
    public static Long payAmount;
}
