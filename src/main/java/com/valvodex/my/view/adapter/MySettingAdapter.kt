/*
 * Binds settings rows whose layout depends on the tag field: tags 1, 5 and 6 show the content
 * text, tags 0, 1, 2 and 6 show an arrow, and tags 3 and 4 show a switch with a subtitle. Switch
 * changes are written to MMKV, and the tag 3 switch also posts a RefreshHomeEvent through
 * EventBus.
 */
package com.valvodex.my.view.adapter

import android.text.TextUtils
import android.view.View
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.button.SwitchButton
import com.valvodex.model.event.RefreshHomeEvent
import com.valvodex.model.my.MySettingBean
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class MySettingAdapter(data: List<MySettingBean?>?) :
    BaseQuickAdapter<MySettingBean?, BaseViewHolder>(R.layout.item_my_setting, data!!.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: MySettingBean?) {
        // Null items or fields bind as empty text, and a null item matches no tag, so all optional
        // views are hidden.
        helper.setText(R.id.tv_title, item?.tit ?: "")
        helper.setText(R.id.tv_content, item?.getrContent() ?: "")
        helper.setText(R.id.tv_sub_tit, item?.subTit ?: "")
        helper.getView<View>(R.id.tv_content).visibility =
            if (item?.tag == 1 || item?.tag == 5 || item?.tag == 6) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.iv_arrow).visibility =
            if (item?.tag == 0 || item?.tag == 1 || item?.tag == 2 || item?.tag == 6)
                View.VISIBLE
            else
                View.GONE
        helper.getView<View>(R.id.sb_right).visibility =
            if (item?.tag == 3 || item?.tag == 4) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.tv_sub_tit).visibility =
            if (item?.tag == 3 || item?.tag == 4) View.VISIBLE else View.GONE
        // ll_right is shown only when the content or the arrow is visible; for tags 3 and 4 both
        // are gone, so it is hidden.
        if (helper.getView<View>(R.id.tv_content).visibility != View.VISIBLE
            && helper.getView<View>(R.id.iv_arrow).visibility != View.VISIBLE) {
            helper.getView<View>(R.id.ll_right).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.ll_right).visibility = View.VISIBLE
        }
        if (item?.tag == 3) {
            helper.getView<SwitchButton>(R.id.sb_right).apply {
                // The switch is on when getrContent() is empty; turning it on stores an empty
                // string under app_protect, and turning it off stores false.
                setCheckedNoEvent(TextUtils.isEmpty(item.getrContent()))
                setOnCheckedChangeListener { _, isChecked ->
                    MMKVUtils.putString("app_protect", if (isChecked) "" else "false")
                    EventBus.getDefault().post(RefreshHomeEvent())
                }
            }
        }
        if (item?.tag == 4) {
            helper.getView<SwitchButton>(R.id.sb_right).apply {
                setCheckedNoEvent(!TextUtils.isEmpty(item.getrContent()))
                setOnCheckedChangeListener { _, isChecked ->
                    MMKVUtils.putString("push_open", if (isChecked) "true" else "")
                }
            }
        }
    }
}
