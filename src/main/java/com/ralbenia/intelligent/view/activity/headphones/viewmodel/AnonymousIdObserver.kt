/*
 * Copies a Mimi user's anonymous id into MimiLogicViewModel when it arrives through the user
 * observable.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.text.TextUtils

import com.orhanobut.logger.Logger

import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser

internal class AnonymousIdObserver (private val viewModel: MimiLogicViewModel): MimiObserver<AsyncState<MimiUser>>{
    override suspend fun emit(value: AsyncState<MimiUser>): Unit = updateAnonymousId(value)
    private suspend fun updateAnonymousId(state: AsyncState<MimiUser>) {
        val mimiUser = state.value
        // Only an empty id is filled, so an id already read from the server is never replaced;
        // saveAnonymousId then tries binding.
        if (!TextUtils.isEmpty(mimiUser?.anonymousId) && TextUtils.isEmpty(viewModel.readAnonymousId())) {
            viewModel.writeAnonymousId(mimiUser?.anonymousId ?: "")
            viewModel.saveAnonymousId()
        }
        Logger.d("xsc mimi anonymousId from mimi = ${viewModel.readAnonymousId()}")
    }
}
