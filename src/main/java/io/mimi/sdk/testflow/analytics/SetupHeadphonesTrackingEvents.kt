package io.mimi.sdk.testflow.analytics
