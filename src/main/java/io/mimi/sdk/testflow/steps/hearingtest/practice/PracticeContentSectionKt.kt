package io.mimi.sdk.testflow.steps.hearingtest.practice
