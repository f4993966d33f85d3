package io.mimi.sdk.authflow.analytics
