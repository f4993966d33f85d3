// Stand-in for the device SDK activator core's bean of a gateway's properties.
package com.calverex.smart.activator.core.kit.bean;

public class GatewayPropertyBean {
    private String gwId;
    private boolean gwAutoRelation;
    private SubMaximum subMaximum;

    public String getGwId() {
        return gwId;
    }

    /** The gateway takes the sub devices found near it by itself. */
    public boolean isGwAutoRelation() {
        return gwAutoRelation;
    }

    public SubMaximum getSubMaximum() {
        return subMaximum;
    }

    /** How many sub devices of each kind the gateway can still take. */
    public static class SubMaximum {
        private int blu;

        public int getBlu() {
            return blu;
        }
    }
}
