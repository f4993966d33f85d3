/*
 * Empty final class with no members or behaviour of its own.
 */
package com.galvozo.ccsdk;

public final class Placeholder {
}
