/*
 * Declares an abstract type with only a public no-argument constructor, so subclasses inherit no
 * state or behavior from it.
 */
package com.calverex.sdk.matter.discover;

public abstract class DiscoverBaseTwo {

    public DiscoverBaseTwo() {
    }
}
