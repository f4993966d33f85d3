/*
 * Empty interface that declares no methods and serves only as a type tag.
 */
package com.galvozo.ccsdk;

public interface Identifiable {
}
