package io.mimi.sdk.core.controller.processing.config.dsl.basic.dsl
