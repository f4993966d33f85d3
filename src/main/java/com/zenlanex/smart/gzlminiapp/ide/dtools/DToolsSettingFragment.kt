/*
 * Shows developer settings as radio groups plus a container version field, and passes each choice
 * to the shared viewModel. Observers in addObserver copy viewModel values into the buttons, and
 * the group listeners in onViewCreated send the user's picks back. Most options take three states,
 * where null means default. The binding exists only between getContentView and onDestroyView, so
 * the observers and listeners must be set up inside that window. The positive button saves the
 * version text and then ends the process.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.DtoolsLayoutSettingBinding
import kotlin.system.exitProcess

internal class DToolsSettingFragment : DToolsBaseFragment() {

	/**
	 * Set in getContentView and cleared in onDestroyView, so it is non-null only while the
	 * fragment's view exists.
	 */
	private var _binding: DtoolsLayoutSettingBinding? = null

	/**
	 * Throws NullPointerException if read before getContentView or after onDestroyView.
	 */
	val binding: DtoolsLayoutSettingBinding
		get() = _binding!!

	private fun addObserver() {
		val binding = this@DToolsSettingFragment.binding

		// Any value other than true or false, including null, falls to else and checks the default
		// button.
		viewModel.memCacheLD.observe(this) {
			when (it) {
				true -> binding.dtoolsMemOn.isChecked = true
				false -> binding.dtoolsMemOff.isChecked = true
				else -> binding.dtoolsMemDefault.isChecked = true
			}
		}
		// Each of true, false and null matches exactly one comparison, so exactly one button ends
		// up checked.
		viewModel.useNewLauncher.observe(this) {
			binding.dtoolsNewLauncherEnable.isChecked = it == true
			binding.dtoolsNewLauncherDisable.isChecked = it == false
			binding.dtoolsNewLauncherDefault.isChecked = it == null
		}
		viewModel.jssdkEagerInit.observe(this) {
			binding.dtoolsJssdkEagerInitEnable.isChecked = it == true
			binding.dtoolsJssdkEagerInitDisable.isChecked = it == false
			binding.dtoolsJssdkEagerInitDefault.isChecked = it == null
		}
		viewModel.containerVersionLD.observe(this) {
			binding.dtoolsMiniappContainerVersion.setText(it)
		}

		// Only two buttons are set, so a null value leaves both unchecked.
		viewModel.debugServerEnabled.observe(this) {
			binding.dtoolsDebugServerEnabledEnable.isChecked = it == true
			binding.dtoolsDebugServerEnabledDisable.isChecked = it == false
		}
	}

	override fun getContentView(parent: ViewGroup): View {
		// attachToRoot is false, so the caller decides where the root view is attached.
		_binding = DtoolsLayoutSettingBinding.inflate(LayoutInflater.from(context), parent, false)
		return binding.root
	}

	@SuppressLint("all")
	override fun getPositiveButtonText(): String {
		return "restart app"
	}

	@SuppressLint("all")
	override fun onNegativeClick(): Boolean {
		ToastUtils.show(R.string.dtools_miniapp_alter_Js_engine_tips)
		return true
	}

	/**
	 * The version is posted first because exitProcess(0) ends the process and nothing after it
	 * runs. Since exitProcess returns Nothing, it also satisfies the Boolean return type.
	 */
	override fun onPositiveClick(): Boolean {
		viewModel.postContainerVersion(binding.dtoolsMiniappContainerVersion.text.toString())
		// Settings take effect only after the process is restarted
		exitProcess(0)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Setting isChecked in these observers can fire the group listeners below, which post the
		// same value back.
		addObserver()

		val binding = this@DToolsSettingFragment.binding

		// Any id other than the two explicit buttons, including the default button's id, posts
		// null.
		binding.dtoolsMemSwitch.setOnCheckedChangeListener { view, id ->
			when (id) {
				R.id.dtools_mem_off -> {
					viewModel.postMemCacheSwitch(false)
				}

				R.id.dtools_mem_on -> {
					viewModel.postMemCacheSwitch(true)
				}

				else -> {
					viewModel.postMemCacheSwitch(null)
				}
			}
		}

		binding.dtoolsNewLauncher.setOnCheckedChangeListener { view, id ->
			when (id) {
				R.id.dtools_new_launcher_enable -> {
					viewModel.postUseNewLauncher(true)
				}

				R.id.dtools_new_launcher_disable -> {
					viewModel.postUseNewLauncher(false)
				}

				else -> {
					viewModel.postUseNewLauncher(null)
				}
			}
		}

		binding.dtoolsJssdkEagerInit.setOnCheckedChangeListener { _, id ->
			when (id) {
				R.id.dtools_jssdk_eager_init_enable -> {
					viewModel.postJssdkEagerInit(true)
				}

				R.id.dtools_jssdk_eager_init_disable -> {
					viewModel.postJssdkEagerInit(false)
				}

				else -> {
					viewModel.postJssdkEagerInit(null)
				}
			}
		}

		binding.dtoolsViewUseRawData.setOnCheckedChangeListener { _, id ->
			when(id) {
				R.id.dtools_view_use_raw_data_channel_enable -> {
					viewModel.postUseRawDataChannel(true)
				}

				R.id.dtools_view_use_raw_data_channel_disable -> {
					viewModel.postUseRawDataChannel(false)
				}

				else -> {
					viewModel.postUseRawDataChannel(null)
				}
			}
		}

		// Here the else branch posts false, so this setting never stores null.
		binding.dtoolsDebugServerEnabled.setOnCheckedChangeListener { _, id ->
			when(id) {
				R.id.dtools_debug_server_enabled_enable -> {
					viewModel.postDebugServerEnabled(true)
				}
				R.id.dtools_debug_server_enabled_disable -> {
					viewModel.postDebugServerEnabled(false)
				}
				else -> {
					viewModel.postDebugServerEnabled(false)
				}
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the binding so the destroyed view hierarchy is no longer referenced.
		_binding = null
	}
}
