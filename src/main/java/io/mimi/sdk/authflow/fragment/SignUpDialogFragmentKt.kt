package io.mimi.sdk.authflow.fragment
