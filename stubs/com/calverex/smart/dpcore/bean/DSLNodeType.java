// Stand-in for the device-panel framework's DSL node types: the kinds of node a page's layout DSL holds.
package com.calverex.smart.dpcore.bean;

public enum DSLNodeType {
    /** The placeholder shown while the page's data loads. */
    SKELETON
}
