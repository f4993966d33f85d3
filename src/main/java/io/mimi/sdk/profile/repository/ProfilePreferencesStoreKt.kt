package io.mimi.sdk.profile.repository
