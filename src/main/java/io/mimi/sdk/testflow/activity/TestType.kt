package io.mimi.sdk.testflow.activity

/** The kinds of hearing test a test flow runs: a multi-tone (MT) or a pure-tone threshold (PTT) test. */
public enum class TestType {
    MT,
    PTT
}
