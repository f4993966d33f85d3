/*
 * Holds four float values, fraq, gain, qValue and filter, with an empty constructor, a copying
 * constructor and a toString that prints all four.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class EqRelatedValueBean implements Serializable {
    private float fraq;
    private float gain;
    private float qValue;
    private float filter;

    public EqRelatedValueBean(){}

    /**
     * Copies the four floats one by one; because they are primitives, the copy shares nothing with
     * its source. A null argument throws NullPointerException.
     */
    public EqRelatedValueBean(EqRelatedValueBean eqRelatedValueBean){
        this.fraq = eqRelatedValueBean.fraq;
        this.gain = eqRelatedValueBean.gain;
        this.qValue = eqRelatedValueBean.qValue;
        this.filter = eqRelatedValueBean.filter;
    }

    public float getFilter() {
        return filter;
    }

    public float getFraq() {
        return fraq;
    }

    public float getGain() {
        return gain;
    }

    public float getqValue() {
        return qValue;
    }

    public void setFilter(float filter) {
        this.filter = filter;
    }

    public void setFraq(float fraq) {
        this.fraq = fraq;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public void setqValue(float qValue) {
        this.qValue = qValue;
    }

    /**
     * For example, fraq 100, gain -3, qValue 0.7 and filter unset print as
     * EqRelatedValueBean{fraq=100.0, gain=-3.0, qValue=0.7, filter=0.0}.
     */
    public String toString() {
        return "EqRelatedValueBean{fraq=" + this.fraq + ", gain=" + this.gain + ", qValue=" + this.qValue + ", filter=" + this.filter + '}';
    }
}
