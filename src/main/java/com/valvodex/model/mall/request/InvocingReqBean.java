/*
 * Pairs one invoice id with the list of order ids it applies to. The constructor and setter store
 * the caller's list reference as is, so later changes to that list show through getOrderIds.
 */
package com.valvodex.model.mall.request;

import java.io.Serializable;
import java.util.List;

public class InvocingReqBean implements Serializable {
    private Long invoiceId;
    private List<Long> orderIds;


    public InvocingReqBean() {
    }

    public InvocingReqBean(Long invoiceId, List<Long> orderIds) {
        this.invoiceId = invoiceId;
        this.orderIds = orderIds;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public List<Long> getOrderIds() {
        return orderIds;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setOrderIds(List<Long> orderIds) {
        this.orderIds = orderIds;
    }
}
