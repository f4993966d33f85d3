package io.mimi.sdk.profile.analytics
