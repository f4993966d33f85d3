package io.mimi.sdk.profile.results.shared
