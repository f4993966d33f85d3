// Stand-in for the RTC SDK's MessageConfig: how a message is delivered.
package com.ss.bytertc.engine.type;

public enum MessageConfig {
    RELIABLE_ORDERED, UNRELIABLE_ORDERED, UNRELIABLE_UNORDERED
}
