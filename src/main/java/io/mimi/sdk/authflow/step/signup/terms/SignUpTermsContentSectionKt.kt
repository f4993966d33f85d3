package io.mimi.sdk.authflow.step.signup.terms
