/*
 * A bottom-anchored dialog fragment that fills the screen and shows avatars from the view model's
 * LiveData in a 3-column grid. Pressing confirm passes the last path segment of the selected
 * avatar's uri to the optional callback, then always dismisses. onViewCreated registers the
 * observer before initView creates the adapter. This works because the observer is only called
 * once the view lifecycle is started, and by then initView has run initAdapter and asked the view
 * model for the list.
 */
package com.calverex.smart.personal.icon.choose.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.personal.core.bean.AvaterBeanResult
import com.calverex.smart.personal.icon.choose.adapter.AvatarAdapter

class PersonalIconChooseActivity (private val callback: ChooseCallback? = null) : DialogFragment() {
    private val viewModel = com.calverex.smart.personal.icon.choose.presenter.PersonalIconViewModel()
    private lateinit var avatarAdapter : AvatarAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built. STYLE_NO_TITLE removes the
        // title area.
        setStyle(STYLE_NO_TITLE,com.calverex.smart.base.R.style.Theme_BottomDialog)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.calverex.smart.personal.setting.plug.R.layout.personal_icon_activity_choose,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dataObserver()
        initView()
    }
    private fun initAdapter() {
        avatarAdapter = com.calverex.smart.personal.icon.choose.adapter.AvatarAdapter(requireContext())
        with(view!!.findViewById<RecyclerView>(com.calverex.smart.personal.setting.plug.R.id.rvList)){
            adapter = avatarAdapter
            layoutManager = GridLayoutManager(requireContext(), 3,
                RecyclerView.VERTICAL, false)

        }
    }
    private fun dataObserver(){
        viewModel.avatarData.observe(viewLifecycleOwner){
            // The list is cast to MutableList before it is handed to the adapter.
            avatarAdapter.updateList(it as MutableList<AvaterBeanResult.AvatarBean>)
        }
    }

    fun initView() {
        view!!.findViewById<TextView>(com.calverex.smart.personal.setting.plug.R.id.tvConfirm).setOnClickListener {
            var result = ""
            // An index of -1 means nothing is selected. result then stays empty and the callback
            // is skipped.
            if (avatarAdapter.currentSelectIndex != -1){
                viewModel.avatarData.value?.get(avatarAdapter.currentSelectIndex)?.uri?.let {
                    result= it
                }
            }
            if (result!="") {
                // Example: "a/b/c.png" gives "c.png". A uri with no '/' is passed on whole.
                val uri = result.split("/")
                if (uri.isNotEmpty()) {
                    // If the fragment was created without a callback, confirm only dismisses.
                    callback?.onChosen(uri[uri.size - 1])
                }
            }
            dismiss()
        }
        initAdapter()
        viewModel.getAvatarList()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.destroy()
    }

    interface ChooseCallback{
        fun onChosen(uri: String)
    }

    override fun onStart() {
        super.onStart()
        // Gravity and size are set in onStart because the dialog window exists by then.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

}
