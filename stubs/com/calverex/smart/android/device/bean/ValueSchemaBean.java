// Stand-in for the device SDK's property of a numeric data point: its range.
package com.calverex.smart.android.device.bean;

public class ValueSchemaBean {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
