/*
 * Builds a heartbeat request whose type starts at 2 and whose sn gets a fixed prefix when it is
 * set.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class HeartBeatRequest implements Serializable {
    private int type = 2;//type - 2

    private String sn;

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setSn(String sn) {
        // Each value gets a "U_" prefix: setSn("A1") stores "U_A1", setSn(null) stores "U_null",
        // and passing getSn() back in doubles the prefix.
        this.sn = "U_" + sn;
    }

    public void setType(int type) {
        this.type = type;
    }
}
