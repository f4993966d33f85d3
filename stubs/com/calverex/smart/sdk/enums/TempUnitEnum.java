// Stand-in for the device SDK's temperature units of a user account.
package com.calverex.smart.sdk.enums;

public enum TempUnitEnum {
    Celsius,
    Fahrenheit
}
