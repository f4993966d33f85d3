/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.galvozo.ccsdk;

public interface CommandListener {

}
