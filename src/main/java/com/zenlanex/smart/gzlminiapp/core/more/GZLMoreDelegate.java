/*
 * Builds and handles a mini app's "more" menu: which system entries it lists, how each entry is
 * drawn and labelled, and what a tap does. getSystemMenuItems assembles the default system entries
 * and merges in entries from the mini app's configuration. getItemDrawable and getItemTitle render
 * each entry. onItemClick forwards custom entries to the mini app as events and sends system
 * entries to settings, help, the debug toggle, the contact dialog or a restart. The debug toggle
 * saves the inverted VConsole flag and then asks for a restart through a dialog.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem;
import com.zenlanex.smart.gzlminiapp.core.bean.DevelopInfo;
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager;
import com.zenlanex.smart.gzlminiapp.core.utils.DrawableUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.ITitleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GZLMoreDelegate {

    /**
     * Shared by every method. goToMiniAppHelpCenter, goToMiniAppSetting, setMiniAppDebugMode and
     * setDebugMode return early when it is null.
     */
    final MiniApp miniApp;

    /**
     * Used for icons, strings and navigation. Dialogs are built on the mini app's current Activity
     * instead.
     */
    private final Context context;

    public GZLMoreDelegate(Context context, MiniApp miniApp) {
        this.miniApp = miniApp;
        this.context = context;
    }

    /**
     * Linear scan that returns the position of the first non-null item whose key equals key, or -1
     * when there is none. key itself must not be null, because it is the receiver of equals.
     */
    private int getDefaultIndex(String key, List<CustomBoardItem> moreFunList) {
        for (int i = 0; i < moreFunList.size(); i++) {
            CustomBoardItem item = moreFunList.get(i);
            if (item != null && key.equals(item.getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A non-empty icon path wins and is loaded as a file through the mini app. Otherwise the
     * built-in icon is chosen by key, and an unknown key yields null. A null key throws, because a
     * switch on a null String throws NullPointerException.
     */
    public Drawable getItemDrawable(CustomBoardItem item) {
        if (!TextUtils.isEmpty(item.getIconPath())) {
            return DrawableUtil.file2DrawableMiniApp(context, item.getIconPath(), miniApp);
        }

        switch (item.getKey()) {
            case "system_debug":
                return DrawableUtil.getMiniAppDrawable(context, R.drawable.miniapp_icon_vconsole);
            case "system_help":
                return DrawableUtil.getMiniAppDrawable(context, R.drawable.miniapp_icon_help);
            case "system_setting":
                int deviceSetting = R.drawable.miniapp_icon_setting;
                // dev type 3 is a device panel
                if (miniApp.getDevType() == 3) {
                    deviceSetting = R.drawable.miniapp_icon_device_setting;
                }
                return DrawableUtil.getMiniAppDrawable(context, deviceSetting);
            case "system_complaint":
                return DrawableUtil.getMiniAppDrawable(context, R.drawable.miniapp_icon_complaint);
            case "system_reload":
                return DrawableUtil.getMiniAppDrawable(context, R.drawable.miniapp_icon_reload);
        }
        return null;
    }

    /**
     * A non-empty text is treated as an i18n key and resolved through the mini app. Otherwise the
     * label is chosen by key, and any unknown key returns the empty string.
     */
    public String getItemTitle(CustomBoardItem item) {
        if (!TextUtils.isEmpty(item.getText())) {
            return GZLMiniAppUtil.getLangStringByI18nKey(miniApp, item.getText());
        }
        String strValue = "";
        switch (item.getKey()) {
            case "system_debug":
                // The label describes the next action: it shows the "close" string while the
                // stored VConsole flag for this mini app is on, and the "open" string while it is
                // off.
                strValue = GZLStorageManager
                        .getConfigCacheManager().isVConsoleDebugOn(miniApp.getMiniAppId())
                        ? context.getString(R.string.miniapp_vconsole_to_close)
                        : context.getString(R.string.miniapp_vconsole_to_open);
                break;
            case "system_help":
                strValue = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_FEEDBACK");
                break;
            case "system_setting":
                String mKey = "MINI_PLATFORM_SITE";
                // Same device-panel check as the icon, so the device-specific icon and label
                // always go together.
                if (miniApp.getDevType() == 3) {
                    mKey = "MINI_PLATFORM_DEVICE_SITE";
                }
                strValue = GZLMiniAppUtil.getLangStringByKey(miniApp, mKey);
                break;
            case "system_complaint":
                strValue = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_COMPLAINT");
                break;
            case "system_reload":
                strValue = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_RELOAD");
                break;
            default:
                break;
        }
        return strValue;
    }

    /**
     * Default order is setting, reload, help, then complaint and debug only when their conditions
     * hold. Config entries for the given group are merged in afterwards.
     */
    public List<CustomBoardItem> getSystemMenuItems(String group) {
        List<CustomBoardItem> moreFunList = new ArrayList<>();
        // 添加系统默认设置
        CustomBoardItem systemSetting = new CustomBoardItem();
        systemSetting.setKey("system_setting");
        systemSetting.setCustom(false);
        moreFunList.add(systemSetting);

        // 添加重启小程序菜单
        CustomBoardItem miniAppReload = new CustomBoardItem();
        miniAppReload.setKey("system_reload");
        miniAppReload.setCustom(false);
        moreFunList.add(miniAppReload);

        CustomBoardItem helpFeedBack = new CustomBoardItem();
        helpFeedBack.setKey("system_help");
        helpFeedBack.setCustom(false);
        moreFunList.add(helpFeedBack);

        // 联系和投诉
        DevelopInfo developerInfo = miniApp.getMiniAppInfo() != null ? miniApp.getMiniAppInfo().getDeveloperInfo() : null;
        // The complaint entry appears only when developer info exists and has a non-empty
        // providerType.
        if (developerInfo != null && !TextUtils.isEmpty(developerInfo.providerType)) {
            CustomBoardItem complaintItem = new CustomBoardItem();
            complaintItem.setKey("system_complaint");
            complaintItem.setCustom(false);
            moreFunList.add(complaintItem);
        }

        // 添加 VConsole 调试选项
        if (GZLMiniAppUtil.isVConsoleSupport(miniApp)) {
            CustomBoardItem debugModeItem = new CustomBoardItem();
            debugModeItem.setKey("system_debug");
            debugModeItem.setCustom(false);
            moreFunList.add(debugModeItem);
        }

        // 解析系统配置的菜单，如果默认菜单包含配置中的菜单，则替换默认菜单
        List<CustomBoardItem> configMoreFunList = GZLMiniAppUtil.getSystemBoardItems(miniApp, group);
        // A config item with a system key replaces the default in place, which keeps its position.
        // Any other item is inserted at its own index in the config list, shifting defaults right.
        // Example: defaults [setting, reload, help] and config [customA, system_help]. At i=0
        // customA is inserted, giving [customA, setting, reload, help]. At i=1 system_help is
        // found at index 3 and replaced there.
        if (configMoreFunList != null && !configMoreFunList.isEmpty()) {
            for (int i = 0; i < configMoreFunList.size(); i++) {
                CustomBoardItem item = configMoreFunList.get(i);
                // 如果默认菜单包含配置中的菜单，则替换默认
                switch (item.getKey()) {
                    case "system_debug":
                    case "system_help":
                    case "system_setting":
                    case "system_complaint":
                    case "system_reload":
                        int defaultIndex = getDefaultIndex(item.getKey(), moreFunList);
                        if (defaultIndex >= 0) {
                            moreFunList.remove(defaultIndex);
                            moreFunList.add(defaultIndex, item);
                        } else {
                            // Covers a system key whose default was not added, such as complaint
                            // or debug when their conditions failed. It then goes to its config
                            // position like a custom item.
                            moreFunList.add(i, item);
                        }
                        break;
                    default:
                        moreFunList.add(i, item);
                }
            }
        }

        return moreFunList;
    }

    /**
     * 跳转到面板或小程序的 Help/FeedBack 页面
     */
    public void goToMiniAppHelpCenter() {
        if (miniApp == null) return;
        // Device-backed mini apps open the panel help center with the panel name looked up from
        // extraId. All others open the mini app help center by mini app id.
        if (GZLWrapper.INSTANCE.hasDeviceBean(miniApp.getExtraId())) {
            GZLWrapper.INSTANCE.openPanelHelpCenter(context,
                    miniApp.getExtraId(),
                    GZLWrapper.INSTANCE.getPanelName(miniApp.getExtraId(), null));
        } else {
            GZLWrapper.INSTANCE.openHelpCenter(context, miniApp.getMiniAppId());
        }
    }

    /**
     * 跳转到面板/小程序设置页面
     */
    public void goToMiniAppSetting() {
        if (miniApp == null) return;
        // Device panels route to "panelMore" with the device id and an empty panel name. The group
        // id is added only when present, since putLong needs an unboxed value.
        if (miniApp.getDevType() == 3) {
            Bundle bundle = new Bundle();
            if (miniApp.getGroupId() != null) {
                bundle.putLong("extra_panel_group_id", miniApp.getGroupId());
            }
            bundle.putString("extra_panel_dev_id", miniApp.getExtraId());
            bundle.putString("extra_panel_name", "");

            GZLWrapper.INSTANCE.route(context, "panelMore", bundle);
        } else {
            GZLMiniAppUtil.goToMoreSetting(context, miniApp.getMiniAppId(), miniApp.getExtraId());
        }
    }


    /**
     * Custom items are not handled here. Their key, icon path and text value are passed to the
     * mini app as an event. Unknown system keys are ignored.
     */
    public void onItemClick(CustomBoardItem item) {
        if (item.isCustom()) {
            miniApp.appOnEvent(item.getKey(), item.getIconPath(), item.getTextValue());
        } else {
            switch (item.getKey()) {
                case "system_setting":
                    goToMiniAppSetting();
                    break;
                case "system_debug":
                    setDebugMode();
                    break;
                case "system_complaint":
                    showComplaintEmail();
                    break;
                case "system_help":
                    goToMiniAppHelpCenter();
                    break;
                case "system_reload":
                    // Reload restarts at once, unlike the debug toggle, which asks first.
                    GZLMiniAppUtil.restartMiniApp(miniApp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置小程序是否开启 Debug 模式
     *
     * @param isOpen - true 开启 Debug 模式
     */
    public void setMiniAppDebugMode(boolean isOpen) {
        if (miniApp != null) {
            // The flag is stored before the dialog appears, so the new value is already saved when
            // the user confirms the restart.
            GZLStorageManager.
                    getConfigCacheManager().
                    setVConsoleDebugOn(miniApp.getMiniAppId(), isOpen);

            WeakReference<Activity> weakReference = new WeakReference<>(miniApp.getCurrentActivity());
            if (weakReference.get() != null) {
                // Not cancelable and with only a confirm button, so the only way out of the dialog
                // is the restart.
                Dialog dialog = new AlertDialog.Builder(weakReference.get()).setCancelable(false).setMessage(R.string.miniapp_vconsole_change_restart_title).setPositiveButton(R.string.thing_alert_confirm, (dialog1, which) -> GZLMiniAppUtil.restartMiniApp(miniApp)).create();
                // Rechecks the reference and skips show() while the activity is finishing, so no
                // window is added to an activity that is going away.
                if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * 设置 VConsole 调试模式
     */
    private void setDebugMode() {
        if (miniApp == null) return;

        // Reads the stored flag and passes its inverse: stored true becomes false, stored false
        // becomes true.
        boolean mode = GZLStorageManager
                .getConfigCacheManager()
                .isVConsoleDebugOn(miniApp.getMiniAppId());
        setMiniAppDebugMode(!mode);

    }

    /**
     * 小程序联系和投诉处理
     */
    private void showComplaintEmail() {
        // Needs a live activity to host the dialog and does nothing without one.
        Activity activity = miniApp.getCurrentActivity();
        if (activity == null) return;
        FamilyDialog.Builder builder = FamilyDialog.Builder.create()
                .TitleBuild(new ITitleManager(activity, R.layout.view_email_dialog_title) {
                    {
                        // Runs as an instance initializer after the ITitleManager constructor, so
                        // mContentView is read only after the superclass constructor has finished.
                        TextView title = mContentView.findViewById(R.id.title);
                        title.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_CONTACT_EMAIL"));
                        TextView contactDesc = mContentView.findViewById(R.id.tip);
                        contactDesc.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_COMPLAINT_DESC"));
                    }
                })
                .ContentBuild(new IContentManager(activity, R.layout.view_copy_email, null) {
                    {
                        // Captured by the copy listener, so the copied text is the same string
                        // shown in the dialog.
                        String email = GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_EMAIL_ADDRESS");
                        TextView emailContent = mContentView.findViewById(R.id.email_content);
                        emailContent.setText(email);
                        TextView btnCopyEmail = mContentView.findViewById(R.id.btn_copy_email);
                        btnCopyEmail.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_COPY"));
                        btnCopyEmail.setOnClickListener(v -> {
                            // 获取系统剪贴板
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建一个剪贴数据集，包含一个普通文本的数据entry
                            ClipData clip = ClipData.newPlainText("email", email);
                            // 把数据集设置（复制）到剪贴板
                            clipboard.setPrimaryClip(clip);
                            ToastUtils.show(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_COPIED"));
                            // Copying also closes the dialog, so one tap both copies and
                            // dismisses.
                            mDialog.dismiss();
                        });
                    }
                })
                .FooterBuild(new FooterConfirmManager(activity, new BooleanConfirmAndCancelListener() {
                    // Both footer callbacks return true and take no other action.
                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        return true;
                    }
                }, GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_CANCEL")));
        // Shows the assembled title, content and footer on the current activity with the chained
        // options applied.
        builder.CancelBuild(true).isFromBottom(true).hasSpace(true).build().show(activity);
    }
}
