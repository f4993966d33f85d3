/*
 * Binds the views of the dtools_layout_setting layout to typed fields, so a settings screen can
 * read and set them without looking each one up. A caller gets an instance either from inflate,
 * which creates the layout, or from bind, which takes a view already inflated; both end in bind.
 * bind finds every view by id and fails at the first one missing. Every field is final and filled
 * once by the private constructor, so a binding either holds all its views or is never created.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

/**
 * Binding for dtools_layout_setting, the dev-tools switches: memory cache, new launcher, early framework start, raw data channel, debug server, and the container version to report.
 */
public final class DtoolsLayoutSettingBinding implements ViewBinding {
    /**
     * The layout's top view, returned by getRoot; bind casts the given view to LinearLayout, so a
     * root of another type fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Group holding the on, off and default buttons below; as a RadioGroup, it lets at most one of
     * them be checked at a time.
     */
    @NonNull
    public final RadioGroup dtoolsMemSwitch;

    @NonNull
    public final RadioButton dtoolsMemOn;

    @NonNull
    public final RadioButton dtoolsMemOff;

    @NonNull
    public final RadioButton dtoolsMemDefault;

    /**
     * Group for the new launcher, with enable, disable and default buttons.
     */
    @NonNull
    public final RadioGroup dtoolsNewLauncher;

    @NonNull
    public final RadioButton dtoolsNewLauncherEnable;

    @NonNull
    public final RadioButton dtoolsNewLauncherDisable;

    @NonNull
    public final RadioButton dtoolsNewLauncherDefault;

    /**
     * Group for the eager start, again with enable, disable and default buttons.
     */
    @NonNull
    public final RadioGroup dtoolsJssdkEagerInit;

    @NonNull
    public final RadioButton dtoolsJssdkEagerInitEnable;

    @NonNull
    public final RadioButton dtoolsJssdkEagerInitDisable;

    @NonNull
    public final RadioButton dtoolsJssdkEagerInitDefault;

    /**
     * Group for the raw data channel; unlike the groups above, it has only enable and disable
     * buttons and no default.
     */
    @NonNull
    public final RadioGroup dtoolsViewUseRawData;

    @NonNull
    public final RadioButton dtoolsViewUseRawDataChannelEnable;

    @NonNull
    public final RadioButton dtoolsViewUseRawDataChannelDisable;

    /**
     * Group for the debug server, also with only enable and disable buttons.
     */
    @NonNull
    public final RadioGroup dtoolsDebugServerEnabled;

    @NonNull
    public final RadioButton dtoolsDebugServerEnabledEnable;

    @NonNull
    public final RadioButton dtoolsDebugServerEnabledDisable;

    /**
     * Free text field for the container version; the binding holds only the view, so reading and
     * checking its text is left to the caller.
     */
    @NonNull
    public final EditText dtoolsMiniappContainerVersion;

    /**
     * Private so that only bind creates bindings, after all views were found; the constructor
     * itself checks nothing.
     */
    private DtoolsLayoutSettingBinding(@NonNull LinearLayout rootView,
            @NonNull RadioGroup dtoolsMemSwitch,
            @NonNull RadioButton dtoolsMemOn,
            @NonNull RadioButton dtoolsMemOff,
            @NonNull RadioButton dtoolsMemDefault,
            @NonNull RadioGroup dtoolsNewLauncher,
            @NonNull RadioButton dtoolsNewLauncherEnable,
            @NonNull RadioButton dtoolsNewLauncherDisable,
            @NonNull RadioButton dtoolsNewLauncherDefault,
            @NonNull RadioGroup dtoolsJssdkEagerInit,
            @NonNull RadioButton dtoolsJssdkEagerInitEnable,
            @NonNull RadioButton dtoolsJssdkEagerInitDisable,
            @NonNull RadioButton dtoolsJssdkEagerInitDefault,
            @NonNull RadioGroup dtoolsViewUseRawData,
            @NonNull RadioButton dtoolsViewUseRawDataChannelEnable,
            @NonNull RadioButton dtoolsViewUseRawDataChannelDisable,
            @NonNull RadioGroup dtoolsDebugServerEnabled,
            @NonNull RadioButton dtoolsDebugServerEnabledEnable,
            @NonNull RadioButton dtoolsDebugServerEnabledDisable,
            @NonNull EditText dtoolsMiniappContainerVersion) {
        this.rootView = rootView;
        this.dtoolsMemSwitch = dtoolsMemSwitch;
        this.dtoolsMemOn = dtoolsMemOn;
        this.dtoolsMemOff = dtoolsMemOff;
        this.dtoolsMemDefault = dtoolsMemDefault;
        this.dtoolsNewLauncher = dtoolsNewLauncher;
        this.dtoolsNewLauncherEnable = dtoolsNewLauncherEnable;
        this.dtoolsNewLauncherDisable = dtoolsNewLauncherDisable;
        this.dtoolsNewLauncherDefault = dtoolsNewLauncherDefault;
        this.dtoolsJssdkEagerInit = dtoolsJssdkEagerInit;
        this.dtoolsJssdkEagerInitEnable = dtoolsJssdkEagerInitEnable;
        this.dtoolsJssdkEagerInitDisable = dtoolsJssdkEagerInitDisable;
        this.dtoolsJssdkEagerInitDefault = dtoolsJssdkEagerInitDefault;
        this.dtoolsViewUseRawData = dtoolsViewUseRawData;
        this.dtoolsViewUseRawDataChannelEnable = dtoolsViewUseRawDataChannelEnable;
        this.dtoolsViewUseRawDataChannelDisable = dtoolsViewUseRawDataChannelDisable;
        this.dtoolsDebugServerEnabled = dtoolsDebugServerEnabled;
        this.dtoolsDebugServerEnabledEnable = dtoolsDebugServerEnabledEnable;
        this.dtoolsDebugServerEnabledDisable = dtoolsDebugServerEnabledDisable;
        this.dtoolsMiniappContainerVersion = dtoolsMiniappContainerVersion;
    }

    /**
     * Returns the same root view that bind received, narrowed to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent: the layout's root gets no layout params from its layout_
     * attributes, since those need a parent to be resolved, and nothing is attached.
     */
    @NonNull
    public static DtoolsLayoutSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DtoolsLayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent only shapes the root's layout params;
        // adding the root by hand afterwards lets bind receive the layout's own root rather than
        // the parent.
        View root = inflater.inflate(R.layout.dtools_layout_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DtoolsLayoutSettingBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, so that after a break it names the one that
        // was missing.
        int id;
        // Labelled block: each failed lookup breaks out of it to the throw below, and the return
        // at its end is reached only when all 19 views were found.
        missingId: {
            id = R.id.dtools_mem_switch;
            // Searches only the views below rootView, so the root itself is never matched; a root
            // that is not a ViewGroup finds nothing and fails here.
            RadioGroup dtoolsMemSwitch = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsMemSwitch == null) {
                break missingId;
            }

            id = R.id.dtools_mem_on;
            RadioButton dtoolsMemOn = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsMemOn == null) {
                break missingId;
            }

            id = R.id.dtools_mem_off;
            RadioButton dtoolsMemOff = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsMemOff == null) {
                break missingId;
            }

            id = R.id.dtools_mem_default;
            RadioButton dtoolsMemDefault = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsMemDefault == null) {
                break missingId;
            }

            // Lookups run in layout order and stop at the first gap: if both dtools_new_launcher
            // and a later id were missing, only dtools_new_launcher is reported.
            id = R.id.dtools_new_launcher;
            RadioGroup dtoolsNewLauncher = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsNewLauncher == null) {
                break missingId;
            }

            id = R.id.dtools_new_launcher_enable;
            RadioButton dtoolsNewLauncherEnable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsNewLauncherEnable == null) {
                break missingId;
            }

            id = R.id.dtools_new_launcher_disable;
            RadioButton dtoolsNewLauncherDisable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsNewLauncherDisable == null) {
                break missingId;
            }

            id = R.id.dtools_new_launcher_default;
            RadioButton dtoolsNewLauncherDefault = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsNewLauncherDefault == null) {
                break missingId;
            }

            id = R.id.dtools_jssdk_eager_init;
            RadioGroup dtoolsJssdkEagerInit = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsJssdkEagerInit == null) {
                break missingId;
            }

            id = R.id.dtools_jssdk_eager_init_enable;
            RadioButton dtoolsJssdkEagerInitEnable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsJssdkEagerInitEnable == null) {
                break missingId;
            }

            id = R.id.dtools_jssdk_eager_init_disable;
            RadioButton dtoolsJssdkEagerInitDisable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsJssdkEagerInitDisable == null) {
                break missingId;
            }

            id = R.id.dtools_jssdk_eager_init_default;
            RadioButton dtoolsJssdkEagerInitDefault = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsJssdkEagerInitDefault == null) {
                break missingId;
            }

            // The raw data and debug server groups are each followed by just two button lookups,
            // since they carry no default button.
            id = R.id.dtools_view_use_raw_data;
            RadioGroup dtoolsViewUseRawData = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsViewUseRawData == null) {
                break missingId;
            }

            id = R.id.dtools_view_use_raw_data_channel_enable;
            RadioButton dtoolsViewUseRawDataChannelEnable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsViewUseRawDataChannelEnable == null) {
                break missingId;
            }

            id = R.id.dtools_view_use_raw_data_channel_disable;
            RadioButton dtoolsViewUseRawDataChannelDisable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsViewUseRawDataChannelDisable == null) {
                break missingId;
            }

            id = R.id.dtools_debug_server_enabled;
            RadioGroup dtoolsDebugServerEnabled = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsDebugServerEnabled == null) {
                break missingId;
            }

            id = R.id.dtools_debug_server_enabled_enable;
            RadioButton dtoolsDebugServerEnabledEnable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsDebugServerEnabledEnable == null) {
                break missingId;
            }

            id = R.id.dtools_debug_server_enabled_disable;
            RadioButton dtoolsDebugServerEnabledDisable = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsDebugServerEnabledDisable == null) {
                break missingId;
            }

            // Last lookup; the EditText is the one view here that is not a radio control.
            id = R.id.dtools_miniapp_container_version;
            EditText dtoolsMiniappContainerVersion = ViewBindings.findChildViewById(rootView, id);
            if (dtoolsMiniappContainerVersion == null) {
                break missingId;
            }

            // The arguments must stay in the constructor's order; two RadioButtons swapped here
            // would still compile and bind the wrong views.
            return new DtoolsLayoutSettingBinding((LinearLayout) rootView, dtoolsMemSwitch, dtoolsMemOn, dtoolsMemOff, dtoolsMemDefault, dtoolsNewLauncher, dtoolsNewLauncherEnable, dtoolsNewLauncherDisable, dtoolsNewLauncherDefault, dtoolsJssdkEagerInit, dtoolsJssdkEagerInitEnable, dtoolsJssdkEagerInitDisable, dtoolsJssdkEagerInitDefault, dtoolsViewUseRawData, dtoolsViewUseRawDataChannelEnable, dtoolsViewUseRawDataChannelDisable, dtoolsDebugServerEnabled, dtoolsDebugServerEnabledEnable, dtoolsDebugServerEnabledDisable, dtoolsMiniappContainerVersion);
        }
        // getResourceName gives the full name in the form package:id/entry, for example ending in
        // id/dtools_mem_on, so the message names the missing view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, which callers of bind or inflate see when the layout
        // lacks any of these ids.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
