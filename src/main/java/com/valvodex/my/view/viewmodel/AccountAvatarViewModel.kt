/*
 * Keeps the chosen avatar URL and a list of selectable avatars in two LiveDataWrap holders. Both
 * holders are built by buildLiveDataWrap with a key and a starting value. setAvatarList fills the
 * list and setHeadImg sets the chosen URL. matchColor then finds the chosen URL in the list, and
 * uploadHeadImg sends it through AccountRequest.
 */
package com.valvodex.my.view.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.base.BaseViewModel
import com.base.baseus.request.AccountRequest
import com.valvodex.model.my.DictBean
import com.valvodex.my.view.adapter.HeadImgWrap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountAvatarViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    val accountRequest: AccountRequest by lazy { createAccountRequest() }
    val headImgWrap: LiveDataWrap<String> by lazy { createHeadImgWrap() }
    /**
     * Stays an empty list until setAvatarList finds default_avatar entries.
     */
    val headImgListWrap: LiveDataWrap<MutableList<HeadImgWrap>> by lazy { createHeadImgListWrap() }

    /**
     * Runs on the IO dispatcher and returns the first index and entry whose url equals the chosen
     * URL. For example, urls [a, b] with chosen b give (1, entry b). It returns null when nothing
     * matches or the list is empty.
     */
    suspend fun matchColor(): Pair<Int, HeadImgWrap>? = withContext(Dispatchers.IO) {
        headImgListWrap.data.forEachIndexed { idx, w ->
            if (w?.url == headImgWrap.data) {
                return@withContext idx to w
            }
        }
        null
    }

    suspend fun setAvatarList(dictBean: DictBean?) {
        // A null dictBean, or a null default_avatar, leaves the current list unchanged.
        dictBean ?: return
        withContext(Dispatchers.IO) {
            dictBean.default_avatar?.let { avatars ->
                headImgListWrap.setValue(avatars.mapTo(mutableListOf()) {
                    // A null value becomes an empty url, and every new entry starts with false.
                    HeadImgWrap(false, it.value.orEmpty())
                })
            }
        }
    }

    fun setHeadImg(imgUrl: String) {
        headImgWrap.setValue(imgUrl)
    }

    fun uploadHeadImg(): Boolean {
        // The chosen URL starts as "", so without setHeadImg this returns false and sends nothing.
        // true only means updateAvatar was called.
        if (headImgWrap.data.isEmpty()) return false
        accountRequest.updateAvatar(headImgWrap.data)
        return true
    }

    private companion object {
        @JvmStatic
        private fun createAccountRequest(): AccountRequest = AccountRequest()

        @JvmStatic
        private fun AccountAvatarViewModel.createHeadImgWrap(): LiveDataWrap<String> = buildLiveDataWrap("head_img_key", "")

        @JvmStatic
        private fun AccountAvatarViewModel.createHeadImgListWrap(): LiveDataWrap<MutableList<HeadImgWrap>> =
            buildLiveDataWrap("head_img_list_key", mutableListOf())
    }
}
