package io.mimi.sdk.profile.results.mt
