package io.mimi.sdk.profile.usecase
