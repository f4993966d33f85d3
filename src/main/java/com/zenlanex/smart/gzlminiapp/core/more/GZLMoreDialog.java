/*
 * Builds and runs a bottom-anchored "more" panel for a mini app. The panel has a header with a
 * title, an icon and a provider label, a container of system menu items, and a container of custom
 * items. The constructor inflates the layout and registers three event-bus observers. show()
 * refills everything from the MiniApp and the delegate, registers the observers again, then
 * displays the dialog; dismiss() removes the observers on the main thread. Every item view comes
 * from getCustomView, and its click closes the dialog before the item is passed to
 * GZLMoreDelegate.onItemClick.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.CustomBoardItem;
import com.zenlanex.smart.gzlminiapp.core.bean.DevelopInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.event.BoardEventHideModel;
import com.zenlanex.smart.gzlminiapp.core.event.BoardEventIconModel;
import com.zenlanex.smart.gzlminiapp.core.event.BoardEventModel;
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppBoardEvent;
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppBoardHideEvent;
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppBoardIconEvent;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.DrawableUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;
import com.calverex.android.eventbus.ThingLiveBus;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GZLMoreDialog extends GZLBaseDialog {
    public static final String TAG = "GZLMoreDialog";
    private LinearLayout layout_nav_container;
    private View line_top;
    private TextView textAppTitle;
    private TextView providerText;
    private GZLSimpleImageView imageAppIcon;
    private LinearLayout layoutSystemMain;
    private LinearLayout layoutCustom;
    private final String pagePath;
    private final GZLMoreDelegate gzlMoreDelegate;

    /**
     * Board title events replace only the header text. The null check skips the update if the
     * title view was not found in the inflated layout.
     */
    private final Observer<BoardEventModel> mMiniAppBoardObserver = model -> {
        if (null != textAppTitle) {
            textAppTitle.setText(model.getTitle());
        }
    };
    /**
     * Icon events go through setBoardIcon, so a relative icon path is resolved against the package
     * directory just as it is when setData runs.
     */
    private final Observer<BoardEventIconModel> mMiniAppBoardIconObserver = model -> setBoardIcon(model.getIcon());

    /**
     * Shows or hides the header and its divider together. This is the same pair initView sets from
     * isHideBoardTitleIcon, so a hide event received later overrides that first state.
     */
    private final Observer<BoardEventHideModel> mMiniAppBoardHideObserver = new Observer<BoardEventHideModel>() {
        @Override
        public void onChanged(BoardEventHideModel model) {
            if (model.getHide()) {
                layout_nav_container.setVisibility(View.GONE);
                line_top.setVisibility(View.GONE);
            } else {
                layout_nav_container.setVisibility(View.VISIBLE);
                line_top.setVisibility(View.VISIBLE);
            }
        }
    };

    public GZLMoreDialog(@NonNull @NotNull Context context, MiniApp miniApp, String pagePath) {
        super(context, miniApp);
        this.pagePath = pagePath;
        gzlMoreDelegate = new GZLMoreDelegate(getOwnerActivity(), miniApp);
        // The view fields must be assigned before any observer callback can touch them, so
        // initView runs before the observers are registered.
        initView(context);
        observeBoardEvents();
    }

    private void observeBoardEvents() {
        // Each registration is posted to the main thread, so it runs there whichever thread builds
        // or shows the dialog.
        ThreadPoolManager.runOnMainThread(() -> ThingLiveBus.of(MiniAppBoardEvent.class).onEvent().observeForever(mMiniAppBoardObserver));
        ThreadPoolManager.runOnMainThread(() -> ThingLiveBus.of(MiniAppBoardIconEvent.class).onEvent().observeForever(mMiniAppBoardIconObserver));
        ThreadPoolManager.runOnMainThread(() -> ThingLiveBus.of(MiniAppBoardHideEvent.class).onEvent().observeForever(mMiniAppBoardHideObserver));
    }

    /**
     * Returns null only for a null item. A non-null drawable is shown in the local icon container.
     * Without one, an "https" icon path is loaded into the remote-image container. Any other path
     * leaves both containers as the layout inflated them. The red dot appears only when the item's
     * count for this page is above zero.
     */
    private View getCustomView(CustomBoardItem customBoardItem, Drawable drawable, String text, View.OnClickListener onClickListener) {
        if (null == customBoardItem) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = (View) inflater.inflate(R.layout.dialog_miniapp_more_item, null, false);
        ImageView imageItemIcon = itemView.findViewById(R.id.gzl_dialog_miniapp_more_item_icon);
        GZLSimpleImageView simpleDraweeViewItemIcon = itemView.findViewById(R.id.gzl_dialog_miniapp_more_item_icon_drawee);
        RelativeLayout layout_img_icon = itemView.findViewById(R.id.gzl_dialog_miniapp_more_item_icon_container);
        RelativeLayout view_item_drawee_container = itemView.findViewById(R.id.gzl_dialog_miniapp_more_item_icon_drawee_container);
        TextView textItemTitle = itemView.findViewById(R.id.gzl_dialog_miniapp_more_item_text);
        if (drawable == null) {
            // Only a path that starts with "https" is loaded remotely. A null path, or one with
            // any other prefix, gets no icon unless a drawable was passed in.
            if (customBoardItem.getIconPath() != null && customBoardItem.getIconPath().startsWith("https")) {
                GZLGlide.load(simpleDraweeViewItemIcon, Uri.parse(customBoardItem.getIconPath()));
                // INVISIBLE keeps the local container's space in the row, while the drawable
                // branch uses GONE for the remote container.
                layout_img_icon.setVisibility(View.INVISIBLE);
                view_item_drawee_container.setVisibility(View.VISIBLE);
            }
        } else {
            layout_img_icon.setVisibility(View.VISIBLE);
            view_item_drawee_container.setVisibility(View.GONE);
            imageItemIcon.setImageDrawable(drawable);
        }

        // The resolved label is written back onto the item before the view is returned, so the
        // item carries the same text that is displayed.
        customBoardItem.setTextValue(text);
        setTextWithResetSize(textItemTitle, text);

        View redBotView = itemView.findViewById(R.id.gzl_dialog_miniapp_more_red_bot_icon);
        int redBotNum = 0;
        // If the mini app or its red-dot manager is missing, the NullPointerException is logged
        // and the count stays 0, which hides the dot.
        try {
            redBotNum = miniApp.getBoardRedBotManager().getRedBotNum(customBoardItem.getKey(), pagePath);
        } catch (NullPointerException e) {
            GZLLog.w(TAG, e.getMessage());
        }

        redBotView.setVisibility(redBotNum > 0 ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(onClickListener);

        return itemView;
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_miniapp_more, null);
        setContentView(contentView);
        layout_nav_container = contentView.findViewById(R.id.layout_nav_container);
        line_top = contentView.findViewById(R.id.line_top);
        // This lookup goes through the dialog instead of contentView. Since setContentView has
        // already run, both search the same view tree.
        layoutSystemMain = findViewById(R.id.gzl_layout_system);
        imageAppIcon = contentView.findViewById(R.id.miniapp_more_app_icon);
        textAppTitle = contentView.findViewById(R.id.miniapp_more_app);
        providerText = contentView.findViewById(R.id.miniapp_provider);
        TextView cancel = contentView.findViewById(R.id.miniapp_more_cancel);
        layoutCustom = contentView.findViewById(R.id.gzl_layout_custom);

        // A null miniApp hides the header just as the hide flag does.
        if (miniApp != null && !miniApp.isHideBoardTitleIcon()) {
            layout_nav_container.setVisibility(View.VISIBLE);
            line_top.setVisibility(View.VISIBLE);
        } else {
            layout_nav_container.setVisibility(View.GONE);
            line_top.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> dismiss());

        cancel.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_CANCEL"));
    }

    /**
     * Strings that already have a scheme, such as an https address, are used as they are. A bare
     * path like "img/logo.png" becomes a file URI pointing to that path inside the mini app's
     * package directory.
     */
    private void setBoardIcon(String icon) {
        if (null == imageAppIcon) {
            return;
        }
        Uri iconUri = Uri.parse(icon);
        if (TextUtils.isEmpty(iconUri.getScheme())) {
            Uri.Builder builder = new Uri.Builder();
            iconUri = builder.scheme("file")
                    .path(GZLMiniAppPackage.getMiniAppPackageDirPath(miniApp.getMiniAppInfo()) + File.separator + icon)
                    .build();
        }
        // Loads the image with rounded corners of radius 8, showing the default loading drawable
        // until it arrives.
        GZLGlide.loadRounded(imageAppIcon, iconUri, 8, R.drawable.gzl_loading_default);
    }

    /**
     * A null or empty list hides the custom section. Otherwise the section is made visible before
     * filtering, so it stays shown even if every item has isShow false.
     */
    private void setCustomConfig(List<CustomBoardItem> customBoardItems) {
        if (null == customBoardItems || customBoardItems.isEmpty()) {
            layoutCustom.setVisibility(View.GONE);
        } else {
            layoutCustom.setVisibility(View.VISIBLE);
            for (CustomBoardItem bottomBoardItem : customBoardItems) {
                if (!bottomBoardItem.isShow()) {
                    continue;
                }

                View.OnClickListener onClickListener = view -> {
                    dismiss();
                    gzlMoreDelegate.onItemClick(bottomBoardItem);
                };

                // The icon is read from a file. When that yields null, getCustomView falls back to
                // loading an "https" icon path remotely.
                Drawable iconDrawable = DrawableUtil.file2DrawableMiniApp(getContext(), bottomBoardItem.getIconPath(), miniApp);
                // The item's text is treated as an i18n key and resolved to the mini app's current
                // language.
                String text = GZLMiniAppUtil.getLangStringByI18nKey(miniApp, bottomBoardItem.getText());
                View view = getCustomView(bottomBoardItem, iconDrawable, text, onClickListener);
                if (null != view) {
                    layoutCustom.addView(view);
                }
            }
        }
    }

    /**
     * Runs on every show() and rebuilds all content from current state, so board title or icon
     * changes made between showings are picked up.
     */
    private void setData() {
        if (miniApp == null) {
            return;
        }
        String title;
        // The board title is preferred. An empty one falls back to the default dialog title.
        if (!TextUtils.isEmpty(miniApp.getBoardTitle())) {
            title = miniApp.getBoardTitle();
        } else {
            title = miniApp.getDefaultDialogTitle();
        }
        textAppTitle.setText(title);

        // This developer type shows no header icon at all.
        if (miniApp != null && miniApp.getDevType() == 3) {
            imageAppIcon.setVisibility(View.GONE);
        } else {
            imageAppIcon.setVisibility(View.VISIBLE);
            // The board icon is tried first, then the mini app icon. If both are empty,
            // setBoardIcon is not called and the image view keeps whatever it last held.
            String iconPath = miniApp.getBoardIcon();
            if (TextUtils.isEmpty(iconPath)) {
                iconPath = miniApp.getMiniAppIcon();
            }
            if (!TextUtils.isEmpty(iconPath)) {
                setBoardIcon(iconPath);
            }
        }

        MiniAppInfo miniAppInfo = miniApp.getMiniAppInfo();
        DevelopInfo developInfo = null;
        if (miniAppInfo != null)
            developInfo = miniAppInfo.getDeveloperInfo();
        // With no developer info, the provider type is "". That matches neither constant, so the
        // label is hidden.
        String providerType = null == developInfo ? "" : developInfo.providerType;

        if (DevelopInfo.TYPE_OFFICIAL.equals(providerType)) {//官方开发者
            providerText.setVisibility(View.VISIBLE);
            providerText.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_OFFICIAL_TIP"));
        } else if (DevelopInfo.TYPE_THIRD.equals(providerType)) {
            providerText.setVisibility(View.VISIBLE);
            providerText.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_THIRD_TIP"));
        } else {
            providerText.setVisibility(View.GONE);
        }

        // Both containers are cleared before refilling. Without this, each show() would append a
        // second copy of every item.
        layoutSystemMain.removeAllViews();
        layoutCustom.removeAllViews();
        List<CustomBoardItem> customBoardItems = gzlMoreDelegate.getSystemMenuItems(pagePath);
        View.OnClickListener onClickListener;
        for (CustomBoardItem bottomBoardItem : customBoardItems) {
            // Null entries and hidden entries are skipped. The list returned by the delegate is
            // not itself null-checked.
            if (bottomBoardItem == null || !bottomBoardItem.isShow()) {
                continue;
            }

            Drawable iconDrawable = gzlMoreDelegate.getItemDrawable(bottomBoardItem);
            String text = gzlMoreDelegate.getItemTitle(bottomBoardItem);

            // Each listener captures its own loop item, so a tap reports the item that built that
            // view.
            onClickListener = view -> {
                dismiss();
                gzlMoreDelegate.onItemClick(bottomBoardItem);
            };
            View view = getCustomView(bottomBoardItem, iconDrawable, text, onClickListener);
            if (null != view) {
                layoutSystemMain.addView(view);
            }
        }
        // Custom items are looked up for the same page path as the system items and red-dot
        // counts.
        customBoardItems = GZLMiniAppUtil.getCustomBoardItems(miniApp,pagePath);
        setCustomConfig(customBoardItems);
    }

    /**
     * Posted to the main thread. The label shrinks to the ellipsis dimension only if the text view
     * already has a Layout and its last line is ellipsized. Before the first measure, getLayout is
     * null and the size stays unchanged. The catch covers line-index errors, for example a line
     * count of 0, which gives index -1.
     */
    private void setTextWithResetSize(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        ThreadPoolManager.runOnMainThread(() -> {
            textView.setText(text);
            Layout layout = textView.getLayout();
            if (layout != null) {
                try {
                    int ellipsisCount = layout.getEllipsisCount(textView.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.miniapp_text_ellipsis_size));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog is closed first. Observer removal is posted to the main thread, matching the
        // thread on which the observers were registered.
        super.dismiss();
        ThreadPoolManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mMiniAppBoardObserver != null) {
                    ThingLiveBus.of(MiniAppBoardEvent.class).onEvent().removeObserver(mMiniAppBoardObserver);
                }
                if (mMiniAppBoardIconObserver != null) {
                    ThingLiveBus.of(MiniAppBoardIconEvent.class).onEvent().removeObserver(mMiniAppBoardIconObserver);
                }
                if (mMiniAppBoardHideObserver != null) {
                    ThingLiveBus.of(MiniAppBoardHideEvent.class).onEvent().removeObserver(mMiniAppBoardHideObserver);
                }
            }
        });
    }

    @Override
    public void show() {
        // Gravity is set and content is rebuilt before super.show(), so the dialog first appears
        // at the bottom with current data.
        setShowGravity(Gravity.BOTTOM);
        setData();
        observeBoardEvents();
        super.show();
    }
}
