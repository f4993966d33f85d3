/*
 * Lets the user pick which function a stylus key runs, for single or double click, as chosen by
 * the "keyType" intent extra. When the device connects, onConnected asks the view model to load
 * that key's function list. The list arrives through funcListLiveData, which initObserver feeds
 * into the RecyclerView adapter. Tapping a row sends the choice through setKeyFunc and redraws the
 * list only when that call reports success. A row's help icon can open an explanatory prompt.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setSafeClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusKeyFunctionSettingBinding
import com.ralbenia.intelligent.databinding.ItemStylusKeyFunctionBinding
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.lxj.xpopup.core.BasePopupView
import kotlinx.coroutines.launch

@Route(
    path = "/control_center/activities/StylusKeyFunctionSettingActivity",
    name = "电容笔按键功能设置"
)
class StylusKeyFunctionSettingActivity : BaseStylusActivity<ActivityStylusKeyFunctionSettingBinding>() {
    /**
     * Shared by the title choice, the row click handler and onConnected. A value of 1 means single
     * click and any other value means double click.
     */
    private var keyType: Int = 1

    override fun getLayoutId(): Int = R.layout.activity_stylus_key_function_setting
    override fun getView(): BaseView<Any?>? = null
    override fun createBinding(): ActivityStylusKeyFunctionSettingBinding {
        return ActivityStylusKeyFunctionSettingBinding.bind(findViewById(R.id.root_view))
    }
    
    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 1 (single click) when the extra is absent.
        keyType = intent.getIntExtra("keyType", 1)
        
        if (keyType == 1){
            binding.toolbar.setTitText(getString(R.string.str_key_single_click_setting))
        }else{
            binding.toolbar.setTitText(getString(R.string.str_key_double_click_setting))
        }
        
        binding.rvSetting.linear().divider{
            setColor(resources.getColor(R.color.c_F2F2F2))
            setDivider(resources.getDimensionPixelSize(R.dimen.dp1))
            setMargin(resources.getDimensionPixelSize(R.dimen.dp10))
        }.setup {
            addType<KeyFuncItem>(R.layout.item_stylus_key_function)
            onBind {
                val item = getModel<KeyFuncItem>()
                val itemBinding = getBinding<ItemStylusKeyFunctionBinding>()
                itemBinding.help.visibility = if (item.helpVisible) View.VISIBLE else View.GONE
                itemBinding.checkbox.isChecked = item.isSelected
                itemBinding.title.text = item.title
                itemBinding.icon.setImageResource(item.iconRes)
                
                // 统一处理所有项目的 checkbox 显示
                itemBinding.checkbox.isClickable = false
                // Only the selected row shows its checkbox. The checkbox is not clickable, so taps
                // fall through to the row's click handler.
                itemBinding.checkbox.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            }
            onClick(R.id.root_view){
                // Without a connection, the tap only shows a toast and no setting is sent.
                if(!viewModel.isConnected()){
                    toastShow(R.string.str_connected_setting_1)
                    return@onClick
                }
                val item = getModel<KeyFuncItem>()
                
                // 通用逻辑：如果已选中则不做任何处理
                if (item.isSelected) {
                    // Re-tapping the current choice returns early, so nothing is sent to the
                    // device.
                    return@onClick
                }

                // Runs in lifecycleScope, so the pending call is cancelled if the activity is
                // destroyed. A false result leaves the list untouched.
                lifecycleScope.launch {
                    if(viewModel.setKeyFunc(keyType, item.id)){
                        // Rebinds every row, so each checkbox follows its model's isSelected
                        // value.
                        notifyDataSetChanged()
                    }
                }
            }
            onClick(R.id.help){
                val item = getModel<KeyFuncItem>()
                // Items with a null helpTextRes ignore the tap. Whether the help icon shows at all
                // is set separately by helpVisible in onBind.
                item.helpTextRes?.let { helpTextRes ->
                    ValvoDexNewUIPopWindow(
                        this@StylusKeyFunctionSettingActivity,
                        PopWindowType.ContentBtnPopWindow(
                            resources.getString(R.string.str_prompta),
                            resources.getString(helpTextRes),
                            resources.getString(R.string.str_I_got),
                            { view: BasePopupView? -> view!!.dismiss() },
                            PopWindowPar(17, false, false),
                            null,
                            null
                        )
                    ).showPopWindow()
                }
            }
        }

        binding?.toolbar?.setSafeClick {
            finish()
        }
    }

    override fun initObserver() {
        // Assigning models replaces the whole list shown by the adapter.
        viewModel.funcListLiveData.observe(this@StylusKeyFunctionSettingActivity){ list->
            binding.rvSetting.bindingAdapter.models = list
        }
    }

    override fun onEvent() {

    }

    /**
     * The list is only requested once a connection exists, because the options are read through
     * the view model for the current keyType.
     */
    override fun onConnected() {
        lifecycleScope.launch {
            viewModel.initKeyFuncList(keyType)
        }
    }

    /**
     * Nothing is cleared on disconnect, so the last loaded list stays visible. Row taps are still
     * blocked by the connection check.
     */
    override fun onDisconnected() {
    }
}
