/*
 * Pairs an sn string with an isInside flag. The no-arg constructor leaves them null and false,
 * while the two-arg constructor sets both at once.
 */
package com.valvodex.model.control;

public class FenceIsInsideBean {
    private String sn;
    private boolean isInside;

    public FenceIsInsideBean() {
    }

    public FenceIsInsideBean(String sn, boolean isInside) {
        this.sn = sn;
        this.isInside = isInside;
    }

    public String getSn() {
        return sn;
    }

    public boolean isInside() {
        return isInside;
    }

    public void setInside(boolean inside) {
        isInside = inside;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
