package io.mimi.sdk.profile.results.utils
