// Stand-in for the RTC SDK's AnsMode: noise suppression modes.
package com.ss.bytertc.engine.type;

public enum AnsMode {
    ANS_MODE_DISABLED, ANS_MODE_LOW, ANS_MODE_MEDIUM, ANS_MODE_HIGH, ANS_MODE_AUTOMATIC
}
