package io.mimi.sdk.testflow.steps.hearingtest.test
