/*
 * Shows a four-column grid of default avatars and submits the one the user picks. initObserver
 * starts the fetch, and the fetched list is handed to the view model. The view model's list and
 * selection LiveData then drive the adapter and the toolbar's right icon. Tapping that icon calls
 * uploadHeadImg; on success the profile is updated on the IO dispatcher, result code 22 is set and
 * the activity finishes. Both error streams dismiss the dialog and toast the message.
 */
package com.valvodex.my.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseBleActivity
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.extension.setSafeClick
import com.valvodex.my.R
import com.valvodex.my.view.adapter.ImageChooseAdapter
import com.valvodex.my.view.viewmodel.AccountAvatarViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/my/activities/AccountDefaultAvatarActivity", name = "账户默认头像页面", extras = 1)
class AccountDefaultAvatarActivity : BaseBleActivity(R.layout.activity_account_default_avatar) {

    private val avatarViewModel by viewModels<AccountAvatarViewModel>()
    private lateinit var rv_heads: RecyclerView
    private var chooseAdapter:ImageChooseAdapter?=null

    override fun initView(savedInstanceState: Bundle?) {
        rv_heads=findViewById(R.id.rv_heads)
        getToolBar()?.showRightIcon(true)
        getToolBar()?.setTitleText(getString(R.string.choose_avatar))
        // The right icon starts deselected; refreshChooseUI selects it only once matchColor
        // returns a value.
        setRightIconSelected(false)
        initAdapter()
    }

    override fun initData() {
        // A change of the chosen image only re-runs the highlighting, since the list itself is
        // unchanged.
        avatarViewModel.headImgWrap.liveData.observe(this){
            refreshChooseUI()
        }
        // The adapter list is replaced before highlighting, so selectItem acts on the new items.
        avatarViewModel.headImgListWrap.liveData.observe(this){
            updateAdapterList()
            refreshChooseUI()
        }
        avatarViewModel.accountRequest.defaultAvatarDataProtected.observe(this){
            // Run inside lifecycleScope so the dialog is dismissed only after setAvatarList
            // returns.
            lifecycleScope.launch {
                avatarViewModel.setAvatarList(it)
                dismissDialog()
            }
        }
        avatarViewModel.accountRequest.defaultAvatarErrorDataProtected.observe(this){
            dismissDialog()
            toastShow(it)
        }

        avatarViewModel.accountRequest.avatarDataProtected.observe(this){
            lifecycleScope.launch(Dispatchers.Main) {
                // Both the profile update and the report finish on IO before the dialog is
                // dismissed and the activity closes on Main.
                withContext(Dispatchers.IO){
                    UserLoginData.updateProfile(it?.avatar)
                    BuriedPointUtils.reportAvatarChanged()
                }
                dismissDialog()
                // 此处将 Activity 的返回码 定义为 22
                setResult(22, Intent())
                finish()
            }
        }

        avatarViewModel.accountRequest.avatarErrorDataProtected.observe(this){
            dismissDialog()
            toastShow(it)
        }
    }

    override fun initObserver() {
        avatarViewModel.accountRequest.fetchDefaultAvatar()
    }

    override fun initListener() {
        val iv = getRightIconView()
        iv?.setSafeClick {
            // The dialog is shown only when uploadHeadImg returns true; it is dismissed by the
            // avatarDataProtected or avatarErrorDataProtected observer.
            if (avatarViewModel.uploadHeadImg()) {
                showDialog()
            }
        }
    }

    private fun getRightIconView(): ImageView? {
        // Returns null when there is no toolbar, so every caller uses safe calls.
        val iv = getToolBar()?.let {
            it.findViewById<ImageView>(R.id.iv_right_icon)
        }
        return iv
    }


    private fun initAdapter() {
        chooseAdapter = ImageChooseAdapter(ArrayList())
        rv_heads.layoutManager = GridLayoutManager(this,4)
        chooseAdapter?.run {
            setOnItemClickListener { _, _, position ->
                val index = position
                val itemInfo = chooseAdapter?.getItem(index)
                itemInfo?.run {
                    // 查看当前是否已被选中
                    if(!this.checked){
                        // Changing the selection fires the headImgWrap observer, which re-runs
                        // refreshChooseUI; tapping an already checked item does nothing.
                        avatarViewModel.setHeadImg(this.url)
                    }
                }
            }
        }

        rv_heads.adapter=chooseAdapter
    }

    private fun updateAdapterList(){
        chooseAdapter?.setList(avatarViewModel.headImgListWrap.data)
    }

    private fun setRightIconSelected(isChoose:Boolean){
        val iv = getRightIconView()
        iv?.isSelected = isChoose
    }

    private fun refreshChooseUI(){
        lifecycleScope.launch(Dispatchers.Main) {
                avatarViewModel.run {
                    // A non-null result passes its first component to selectItem and selects the
                    // icon; a null result deselects the icon.
                    matchColor()?.run {
                        chooseAdapter?.selectItem(first)
                        setRightIconSelected(true)
                    }?:setRightIconSelected(false)
                }
        }
    }

}
