package com.galvozo.ccsdk;

/**
 * Told by GattConnection when its link closes: whether a connect attempt still waits for its
 * result, to let go of the link, to answer that attempt, and else to report the disconnection.
 */
public interface Flagged {
    boolean dev_callback_exists();

    void clr_listen();

    /** Answers a waiting connect attempt with failure; false when none was waiting. */
    boolean dev_status_handler_invoke();

    void callback_invoke(int statusCode);
}
