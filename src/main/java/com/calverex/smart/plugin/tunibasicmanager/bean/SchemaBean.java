package com.calverex.smart.plugin.tunibasicmanager.bean;

/**
 * The dot-separated name asked about: a kit, a plugin, a method or event, then a parameter.
 */
public class SchemaBean {
    public String schema;
}
