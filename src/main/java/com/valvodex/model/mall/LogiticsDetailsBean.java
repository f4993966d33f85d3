/*
 * Holds a shipment record as plain serializable fields with getters and setters. Setters store the
 * given references as they are, so a traces list passed in stays shared with the caller, and
 * nothing checks for null.
 */
package com.valvodex.model.mall;

import java.io.Serializable;
import java.util.List;

/**
 * An order's shipment: carrier, tracking number, state (3 delivered) and the tracking steps,
 * oldest first.
 */
public class LogiticsDetailsBean implements Serializable {

    private String logisticCode;
    private String shipperCode;
    /**
     * The state is text, so test for delivery with "3".equals(state); state.equals(3) is false
     * even when state holds "3".
     */
    private String state;
    private List<TracesDTO> traces;

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<TracesDTO> getTraces() {
        return traces;
    }

    public void setTraces(List<TracesDTO> traces) {
        this.traces = traces;
    }

    /**
     * Implements Serializable because the outer bean holds a list of these, and a step that could
     * not be serialized would make serializing the whole record fail.
     */
    public static class TracesDTO implements Serializable {
        /**
         * acceptTime stays unparsed text, so step order comes from the list order and not from
         * this value.
         */
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }
    }
}
