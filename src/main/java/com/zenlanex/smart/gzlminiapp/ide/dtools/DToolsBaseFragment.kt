/*
 * Provides a bottom-sheet dialog shell for the debug tool panels: it inflates a shared layout with
 * a title, a content container and two buttons, then fills them from overridable hooks. Subclasses
 * supply the body through getContentView and may change the title, the button labels and the click
 * handling, where the Boolean a click hook returns decides whether the dialog closes. The
 * ViewModel comes from the hosting activity's scope in onCreate, so every panel shown in that
 * activity shares one instance and its state.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.databinding.FragmentDToolsBaseBinding

/**
 * 调试工具dialog的基类
 */
internal abstract class DToolsBaseFragment : BottomSheetDialogFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; reading baseBinding outside
     * that window throws.
     */
    private var _baseBinding: FragmentDToolsBaseBinding? = null
    private val baseBinding
        get() = _baseBinding!!

    /**
     * Assigned in onCreate, so subclasses can use it from onViewCreated onward but not in field
     * initializers.
     */
    lateinit var viewModel: DToolsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(requireActivity())[DToolsViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _baseBinding = FragmentDToolsBaseBinding.inflate(inflater, container, false)
        return baseBinding.root
    }

    /**
     * Called once for each view creation, from onViewCreated; the returned view is added to the
     * container, so it must not already have a parent.
     */
    abstract fun getContentView(parent: ViewGroup): View

    open fun getTitle(): String? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        baseBinding.miniappDtoolsContainer.addView(getContentView(view as ViewGroup))
        baseBinding.btnMiniappDtoolsCancel.setOnClickListener {
            // A hook returning false keeps the dialog open, for example when input fails
            // validation.
            if (onNegativeClick()) {
                dismiss()
            }
        }
        baseBinding.btnMiniappDtoolsOk.setOnClickListener {
            if (onPositiveClick()) {
                dismiss()
            }
        }
        baseBinding.btnMiniappDtoolsCancel.text = getNegativeButtonText()
        baseBinding.btnMiniappDtoolsOk.text = getPositiveButtonText()
        // A null or empty title hides the title row entirely.
        if (TextUtils.isEmpty(getTitle())) {
            baseBinding.dtoolsTvTitle.visibility = View.GONE
        } else {
            baseBinding.dtoolsTvTitle.text = getTitle()
            baseBinding.dtoolsTvTitle.visibility = View.VISIBLE
        }
    }

    open fun getPositiveButtonText(): String? {
        return getString(R.string.dtools_miniapp_ok)
    }

    open fun getNegativeButtonText(): String? {
        return getString(R.string.dtools_miniapp_cancel)
    }

    open fun onPositiveClick(): Boolean {
        return true
    }

    open fun onNegativeClick(): Boolean {
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive by this fragment.
        _baseBinding = null
    }

}
