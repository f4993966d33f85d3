/*
 * Outcomes of authentication: four kinds of failure, or ready to work.
 */
package com.galvozo.ccsdk;

public enum AuthState {
    FAILED_TO_GET_NECESSARY_INFO,
    FAILED_TO_AUTHENTICATE_TO_DEVICE,
    AUTHENTICATION_TIMED_OUT,
    AUTHENTICATION_FORMAT_ERROR,
    READY_TO_WORK
}
