/*
 * Shared stateless CommandListener instance that adds no members of its own.
 */
package com.galvozo.ccsdk;

public final class DefaultAction implements CommandListener {
    public static final DefaultAction INSTANCE = new DefaultAction();
}
