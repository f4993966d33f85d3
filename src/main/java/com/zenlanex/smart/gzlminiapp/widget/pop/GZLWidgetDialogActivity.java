/*
 * Hosts a widget dialog for callers that launch it as an activity. Intent extras choose how the
 * GodzillaWidgetDialog is made: from a miniUrl, else from a miniEntryCode resolved to a config
 * from local cache or asynchronously, else from individual bundle keys. Once the dialog is created
 * it is shown, and dismissing it or a matching external dismiss event finishes the activity. When
 * a dialog id is passed, the dialog is registered in GZLWidgetDialogControl and announced.
 * Activity and permission results are then forwarded to its widget until onDestroy removes it.
 */
package com.zenlanex.smart.gzlminiapp.widget.pop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo;
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult;
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback;
import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError;
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerWidgetEvent;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GZLMiniWidgetDeployBuilder;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.util.MiniWidgetUtil;
import com.calverex.android.eventbus.ThingLiveBus;

public class GZLWidgetDialogActivity extends AppCompatActivity {

    /**
     * Intent extra holding the caller's dialog id; when it is missing the id is -1, and the dialog
     * is neither registered nor announced.
     */
    public final static String KEY_WIDGET_DIALOG_ID = "widget_dialog_id_key";

    public final static String TAG = "GZLWidgetDialogActivity";

    private Dialog dialog;
    private int dialogId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 关闭 Activity 进出场动画
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_mini_widget_dialog);

        // With no extras, no dialog is created and the activity stays open showing only its
        // layout.
        if (getIntent().getExtras() != null) {
            loadBundle(getIntent().getExtras());
        }
    }

    /**
     * Receives the dialog, or null, from init. A null dialog is logged and ends the activity.
     * Otherwise the steps run in this order: the dismiss-to-finish link, the external close
     * observer, show, then registration.
     */
    private void loadBundle(Bundle arguments) {
        dialogId = arguments.getInt(KEY_WIDGET_DIALOG_ID, -1);
        init(arguments, new DialogCallback() {
            @Override
            public void onDialogCreated(@Nullable Dialog dialog) {
                // The entry-code path can deliver the dialog from an async config lookup, so a
                // dialog arriving after destruction is dropped.
                if (!isDestroyed()) {
                    GZLWidgetDialogActivity.this.dialog = dialog;
                    if (dialog == null) {
                        GZLLog.e(TAG, "inner error: dialog show failed, check your required params are correct");
                        finish();
                    } else {
                        // Any dismissal, by the user or by the widget, also ends the host
                        // activity.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });

                        // external close event
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent.class)
                                .dismissDialog()
                                .observe(GZLWidgetDialogActivity.this, new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer dialogId) {
                                        // Matches on the dialog's hashCode, not on dialogId, so
                                        // senders must post the hash of this dialog instance.
                                        if (dialog.hashCode() == dialogId) {
                                            GZLLog.i(TAG, "onDismiss --- finish");
                                            if (!isFinishing()) {
                                                finish();
                                                // 关闭 Activity 进出场动画
                                                overridePendingTransition(0, 0);
                                            }
                                        }
                                    }
                                });

                        dialog.show();

                        // Registration and the showDialog event happen only after show, so
                        // receivers of the id can find the dialog in GZLWidgetDialogControl.
                        if (-1 != dialogId) {
                            // Every creator in this class returns a GodzillaWidgetDialog, so the
                            // cast holds for any non-null dialog.
                            GZLWidgetDialogControl.saveWidgetDialog(dialogId, (GodzillaWidgetDialog) dialog);
                            ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent.class).showDialog().send(dialogId);
                        }
                    }
                }


            }
        });
    }

    /**
     * A non-empty miniUrl wins, then a non-empty miniEntryCode, then plain bundle keys; e.g.
     * extras holding both miniUrl and miniEntryCode use only the URL.
     */
    private void init(Bundle bundle, @NonNull DialogCallback callback) {
        String url = bundle.getString("miniUrl");
        String entryCode = bundle.getString("miniEntryCode");
        if (!TextUtils.isEmpty(url)) {
            callback.onDialogCreated(createDialogByUrl(url));
        } else if (!TextUtils.isEmpty(entryCode)) {
            // This branch is the only one that may call back after init has returned.
            createDialogByEntryCode(entryCode, callback);
        } else {
            callback.onDialogCreated(createDialogByBundle(bundle));
        }
    }

    /**
     * Tries the local config first; on a miss it fetches asynchronously, and a null result, failed
     * check or null data reports a null dialog.
     */
    private void createDialogByEntryCode(String entryCode, DialogCallback callback) {
        if (!TextUtils.isEmpty(entryCode)) {
            CodeConfigInfo configInfo = GZLCodeConfig.getLocalConfigInfo(entryCode);
            if (configInfo != null) {
                setConfigInfo(configInfo, callback);
            } else {
                GZLCodeConfig.getConfigByCodeAsync(entryCode, new IGZLResultCallback<GZLCheckResult<CodeConfigInfo>>() {
                    @Override
                    public void callback(@Nullable GZLCheckResult<CodeConfigInfo> result) {
                        if (result != null && result.isSuccess && result.data != null) {
                            setConfigInfo(result.data, callback);
                        } else {
                            callback.onDialogCreated(null);
                        }
                    }
                });
            }
        } else {
            callback.onDialogCreated(null);
        }
    }

    /**
     * Turns a code config into the bundle keys createDialogByBundle reads, taking display options
     * from the query of the configured page path. E.g.
     * "pages/w?miniContentWidth=300&miniAutoDismiss=false" stores the whole path as miniPagePath,
     * miniContentWidth as int 300 and miniAutoDismiss as boolean false.
     */
    private void setConfigInfo(CodeConfigInfo configInfo, DialogCallback callback) {
        Bundle args = new Bundle();
        String miniprogramId = configInfo.getMiniprogramId();
        args.putString("miniProgramId", miniprogramId);
        String channelId = configInfo.getChannelId();
        args.putString("channelId", channelId);
        String path = configInfo.getMiniprogramPath();
        // With an empty path no query options are read, and every option falls back to its
        // default.
        if (!TextUtils.isEmpty(path)) {
            args.putString("miniPagePath", path);
            Uri uri = Uri.parse(path);
            extractParamInto(uri, args, "miniDeviceId");
            extractParamInto(uri, args, "miniGroupId");
            extractParamInto(uri, args, "miniWidgetStyle");
            extractParamInto(uri, args, "miniVersionType");
            extractParamInto(uri, args, "miniAppVersion");
            extractParamInto(uri, args, "miniPosition");
            extractParamIntoInt(uri, args, "miniContentWidth");
            extractParamIntoInt(uri, args, "miniContentHeight");
            extractParamIntoInt(uri, args, "miniDisplayMode");
            extractParamIntoBoolean(uri, args, "miniAutoCache");
            extractParamIntoBoolean(uri, args, "miniAutoDismiss");
        }
        callback.onDialogCreated(createDialogByBundle(args));
    }

    /**
     * Copies a query value as a string; absent or empty values leave the key unset, so the
     * reader's default applies.
     */
    private void extractParamInto(Uri uri, Bundle args, String key) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            args.putString(key, value);
        }
    }

    /**
     * Unparseable numbers such as "12px" are skipped, leaving the reader's default, e.g. 0 for
     * width and height.
     */
    private void extractParamIntoInt(Uri uri, Bundle args, String key) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                int intValue = Integer.parseInt(value);
                args.putInt(key, intValue);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" is stored as
     * false rather than skipped.
     */
    private void extractParamIntoBoolean(Uri uri, Bundle args, String key) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                boolean boolValue = Boolean.parseBoolean(value);
                args.putBoolean(key, boolValue);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Defaults for absent keys are width and height 0, display mode 1, auto cache and auto dismiss
     * true, and group id 0; the group id string is parsed as a decimal long.
     */
    private GodzillaWidgetDialog createDialogByBundle(Bundle bundle) {
        String miniAppId = bundle.getString("miniProgramId");
        String channelId = bundle.getString("channelId");
        String path = bundle.getString("miniPagePath");
        String deviceId = bundle.getString("miniDeviceId");
        String groupIdString = bundle.getString("miniGroupId");
        String widgetStyle = bundle.getString("miniWidgetStyle");
        String versionType = bundle.getString("miniVersionType");
        String version = bundle.getString("miniAppVersion");
        String miniPositionString = bundle.getString("miniPosition");
        int contentWidth = bundle.getInt("miniContentWidth", 0);
        int contentHeight = bundle.getInt("miniContentHeight", 0);
        int displayMode = bundle.getInt("miniDisplayMode", 1);
        boolean mAutoCache = bundle.getBoolean("miniAutoCache", true);
        boolean autoDismiss = bundle.getBoolean("miniAutoDismiss", true);

        long groupId = 0;
        if (!TextUtils.isEmpty(groupIdString)) {
            groupId = Long.parseLong(groupIdString);
        }

        // Besides the named fields, the whole bundle is handed to
        // MiniWidgetUtil.getWidgetExtParams to supply the extra params.
        GodzillaMiniWidgetDeploy widgetDeploy = GZLMiniWidgetDeployBuilder.newBuilderByParams()
                .setMiniAppId(miniAppId)
                .setChannelId(channelId)
                .setPagePath(path)
                .setDeviceId(deviceId)
                .setGroupId(groupId)
                .setMiniVersionType(versionType)
                .setMiniAppVersion(version)
                .setWidgetStyle(widgetStyle)
                .setMiniAutoCache(mAutoCache)
                .setWidgetDisplayMode(displayMode)
                .setContentWidth(contentWidth)
                .setContentHeight(contentHeight)
                .setExtraParams(MiniWidgetUtil.getWidgetExtParams(bundle))
                .build();

        // Callbacks are attached to the deploy before the dialog is built from it.
        widgetDeploy = unSupportNotify(widgetDeploy);

        return GodzillaWidgetDialog.Builder
                .newInstance()
                .setMiniPosition(miniPositionString)
                .setMiniAutoDismiss(autoDismiss)
                .build(this, widgetDeploy);

    }

    /**
     * The builder reads the URL itself; content width and height are then overridden from its
     * query only when present and numeric, otherwise the builder's own values stay.
     */
    private GodzillaWidgetDialog createDialogByUrl(String url) {
        Uri uri = Uri.parse(url);
        GZLMiniWidgetDeployBuilder builder = GZLMiniWidgetDeployBuilder.newBuilderByUrl(url);

        String contentWidth = uri.getQueryParameter("miniContentWidth");
        if (contentWidth != null) {
            try {
                int width = Integer.parseInt(contentWidth);
                builder.setContentWidth(width);
            } catch (NumberFormatException ignore) {
            }
        }

        String contentHeight = uri.getQueryParameter("miniContentHeight");
        if (contentHeight != null) {
            try {
                int height = Integer.parseInt(contentHeight);
                builder.setContentHeight(height);
            } catch (NumberFormatException ignore) {
            }
        }

        GodzillaMiniWidgetDeploy deploy = builder.build();
        deploy = unSupportNotify(deploy);
        // Unlike the bundle path, no position or auto-dismiss option is set here; the URL itself
        // goes to the dialog builder.
        return GodzillaWidgetDialog.Builder.newInstance(url)
                .build(this, deploy);
    }

    /**
     * @param deploy 如果此处发生使用不支持回调，通知调用方使用不支持，然后关闭；
     */
    private GodzillaMiniWidgetDeploy unSupportNotify(@Nullable GodzillaMiniWidgetDeploy deploy) {
        // A null deploy is returned unchanged, with no callbacks attached.
        if (deploy == null) {
            return deploy;
        }
        deploy.setLifecycleCallback(new IGZLWidgetDialogLifecycleCB() {
            @Override
            public void onUnSupport() {
                // Posts this activity's dialogId, which is -1 when none was passed, before
                // finishing.
                ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent.class).unSupport().postValue(dialogId);
                finish();
            }
        });

        deploy.setErrorCallback(new IGodzillaMiniWidgetErrorCallback() {
            @Override
            public void onWidgetError(GodzillaMiniWidgetError error) {
            }
        });
        return deploy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Looked up in GZLWidgetDialogControl, where loadBundle stores the dialog only for a
        // dialog id other than -1.
        GodzillaWidgetDialog widgetDialog = GZLWidgetDialogControl.getDialog(dialogId);
        if (null != widgetDialog) {
            widgetDialog.getMiniWidget().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        GodzillaWidgetDialog widgetDialog = GZLWidgetDialogControl.getDialog(dialogId);
        if (null != widgetDialog) {
            widgetDialog.getMiniWidget().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registry entry is dropped first, then a still-showing dialog is dismissed.
        if (-1 != dialogId) {
            GZLWidgetDialogControl.removeWidgetDialog(dialogId);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the new dialog, or null when config lookup or creation failed.
     */
    public interface DialogCallback {
        void onDialogCreated(Dialog oldDialog);
    }

}
