/*
 * Runs a media picker screen. Intent extras set the image types, grid columns, pick limit and
 * video options, then a storage-permission check either adds a GalleryFragment to the container or
 * shows a dialog leading to app settings. Image picks accumulate in the GalleryPickManager
 * instance and are returned as index-aligned URI and orientation lists on confirm. A single video
 * pick becomes a one-element JSON array with a first-frame file, and is either returned directly
 * or sent to the "videocutter" route, whose answer comes back through onActivityResult. Choosing
 * another album replaces the fragment with one built for that bucket id.
 */
package com.calverex.smart.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.gallery.bean.GalleryBean;
import com.calverex.smart.gallery.fragment.AlbumListFragment;
import com.calverex.smart.gallery.fragment.GalleryFragment;
import com.calverex.smart.gallery.fragment.ImageDetailFragment;
import com.calverex.smart.gallery.fragment.manager.GalleryPickManager;
import com.calverex.smart.gallery.fragment.manager.VideoPickManager;
import com.calverex.smart.gallery.util.ImageUtil;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册图片/视频选择页面
 */
public class GalleryPickerAct extends BaseActivity {

    /**
     * Ties the video-cutter launch to its result in onActivityResult.
     */
    private static final int CODE_REQUEST_VIDEO_CUT = 0x1001;

    private TextView mConfirmBtn;

    private ArrayList<String> mImgSelectType;
    private int mMaxPickerCount;
    private int mSpanCount;
    /**
     * This initial value matches the extra's fallback in parseIntentArgs, which overwrites it
     * before any fragment is built.
     */
    private int mVideoMaxLength = 100000;
    private Boolean mIsShowImage = false;
    private Boolean mIsShowVideo = false;
    private Boolean mIsSkipCutter = false;
    /**
     * Copied into each video's JSON as "maxClipDuration"; parseIntentArgs replaces it, with 60
     * when the extra is absent.
     */
    public int mMaxClipVideoDuration = 60;

    private TextView mMoreAlbumTv;
    private View mMoreAlbumLy;

    /**
     * The bucket whose fragment is showing; an album choice equal to it only dismisses the list
     * instead of rebuilding the grid.
     */
    private String mCurrentBuckId = Const.DEFAULT_BUCK_ID;
    private final GalleryPickManager mGalleryPickManager = GalleryPickManager.getInstance();
    private final VideoPickManager mVideoPickManager = VideoPickManager.getInstance();

    // 权限请求相关变量
    private ActivityResultLauncher<String[]> mPermissionLauncher;
    /**
     * Set just before the permission launcher runs; while it is set and access is still missing,
     * the next check opens the dialog directly instead of asking again.
     */
    private boolean mHasRequestedPermissions = false;
    /**
     * Set when the user is sent to system settings, so the next onResume re-checks access and
     * resets the flags.
     */
    private boolean mGotPermission = false;
    /**
     * Keeps showPermissionDialog from stacking a second dialog until checkGoPermissionSession
     * clears it.
     */
    private boolean mHasShownPermissionDialog = false;

    @Override
    public String getPageName() {
        return "GalleryPickerAct";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main_ly);
        // Extras are read first because initSetting hands mMaxPickerCount to the manager and may
        // call showContent, which reads the parsed fields.
        parseIntentArgs();

        // 初始化权限请求 launcher
        initPermissionLauncher();

        // The launcher is registered above because registerForActivityResult must run before the
        // activity starts, and initSetting may launch it at once.
        initSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the manager's state when this screen is destroyed.
        mGalleryPickManager.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs when returning from the settings screen opened by the permission dialog.
        checkGoPermissionSession();

    }



    // 返回视频数据到调用方
    private void backAndResult(String jsonString) {
        // Used both for direct returns and for results coming back from the cutter.
        Intent intent = new Intent();
        intent.putExtra("videoListJson", jsonString);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 统一检查和请求权限
    private void checkAndRequestPermissions() {
        // From API 33 no runtime check is made here; hasRequiredPermissions returns true there
        // too, so both paths agree.
        if (Build.VERSION.SDK_INT >= 33) { // Android 13或更高版本
            // 直接显示内容
            showContent();
            return;
        }
        // 已请求过但仍无权限时，直接弹出权限提示对话框
        if (mHasRequestedPermissions && (!hasRequiredPermissions())) {
            showPermissionDialog();
            return;
        }

        List<String> permissionsToRequest = new ArrayList<>();

        // 只检查 READ_EXTERNAL_STORAGE（Android 13以下版本）
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissionsToRequest.isEmpty()) {
            // Marked before launching so that a later check, while access is still denied, goes
            // straight to the dialog.
            mHasRequestedPermissions = true;
            mPermissionLauncher.launch(permissionsToRequest.toArray(new String[0]));
        } else {
            // 权限已足够，显示内容
            showContent();
        }
    }

    /**
     * Two cases. After a settings visit the flags reset, then content is shown if access now
     * exists, otherwise the check runs again; for example, deny, confirm the dialog, grant in
     * settings, return, and showContent runs. Otherwise, if a fragment is already shown but access
     * was revoked meanwhile, the flags reset and the check reruns. In any other state nothing
     * happens.
     */
    private void checkGoPermissionSession() {
        // 检查权限状态
        if (mGotPermission) {
            mGotPermission = false;
            mHasShownPermissionDialog = false;
            if (hasRequiredPermissions()) {
                showContent();
            } else {
                checkAndRequestPermissions();
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.gallery_container) != null && !hasRequiredPermissions()) {
            mHasRequestedPermissions = false;
            mHasShownPermissionDialog = false;
            checkAndRequestPermissions();
        }
    }


    private boolean hasRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void initPermissionLauncher() {
        mPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // 检查所有权限是否都被授予
                    boolean allGranted = true;
                    // allGranted stays true for an empty result map, which then counts as granted.
                    for (Boolean isGranted : permissions.values()) {
                        if (!isGranted) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        // 所有权限都已授予，显示内容
                        showContent();
                    } else {
                        // 权限被拒绝，显示权限提示对话框
                        showPermissionDialog();
                    }
                }
        );
    }

    private void parseIntentArgs() {
        Intent intent = getIntent();
        boolean allImgType = intent.getBooleanExtra(Const.GalleryPickerAct.ALL_IMG_TYPE, false);
        // mImgSelectType is assigned only when this extra is true; otherwise it stays null and is
        // passed as null into the fragment arguments.
        if (allImgType) {
            ArrayList<String> imgTypeList = intent.getStringArrayListExtra(Const.GalleryPickerAct.IMG_TYPE_LIST);
            // A missing or empty list falls back to PNG plus JPEG.
            if (imgTypeList != null && !imgTypeList.isEmpty()) {
                mImgSelectType = imgTypeList;
            } else {
                // 默认显示图片类型
                mImgSelectType = new ArrayList<>(Arrays.asList(new String[]{
                        Const.PNG_TYPE,
                        Const.JPEG_TYPE,
                }));
            }
        }

        // Fallbacks: 9 picks, 4 grid columns, and 60 for the clip duration below.
        mMaxPickerCount = intent.getIntExtra(Const.GalleryPickerAct.MAX_PICKER, 9);
        mSpanCount = intent.getIntExtra(Const.GalleryPickerAct.SPAN_COUNT, 4);
        mVideoMaxLength = intent.getIntExtra(Const.GalleryPickerAct.VIDEO_MAX_LENGTH, 100000);
        mIsShowImage = intent.getBooleanExtra(Const.GalleryPickerAct.IS_SHOW_IMAGE, false);
        mIsShowVideo = intent.getBooleanExtra(Const.GalleryPickerAct.IS_SHOW_VIDEO, false);
        mIsSkipCutter = intent.getBooleanExtra(Const.GalleryPickerAct.IS_SKIP_CUTTER, false);
        mMaxClipVideoDuration = intent.getIntExtra(Const.GalleryPickerAct.MAX_CLIP_DURATION, 60);

    }

    private void initSetting() {
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(getResources().getString(R.string.thing_gallery_title));
        // Relies on parseIntentArgs having already run.
        mGalleryPickManager.setMaxCunt(mMaxPickerCount);
        initView();
        initListener();

        // 检查权限并初始化内容
        checkAndRequestPermissions();
    }

    private void initView() {
        mMoreAlbumTv = findViewById(R.id.more_album);
        mMoreAlbumLy = findViewById(R.id.more_album_ly);
        mConfirmBtn = findViewById(R.id.pick_confirm_btn);

    }

    /**
     * Always adds a fragment for the default bucket; showPermissionDialog checks that the
     * container is empty before calling this.
     */
    private void showContent() {
        Fragment galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Const.GalleryFragment.BUNDLE_IMAGE_TYPE_SELECT_LIST, mImgSelectType);
        bundle.putInt(Const.GalleryPickerAct.SPAN_COUNT, mSpanCount);
        bundle.putString(Const.GalleryFragment.BUNDLE_BUCKET_ID, Const.DEFAULT_BUCK_ID);
        // 传递视频相关参数
        bundle.putInt(Const.GalleryPickerAct.VIDEO_MAX_LENGTH, mVideoMaxLength);
        bundle.putBoolean(Const.GalleryPickerAct.IS_SHOW_IMAGE, mIsShowImage);
        bundle.putBoolean(Const.GalleryPickerAct.IS_SHOW_VIDEO, mIsShowVideo);
        bundle.putBoolean(Const.GalleryPickerAct.IS_SKIP_CUTTER, mIsSkipCutter);


        galleryFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.gallery_container, galleryFragment)
                .commit();
    }

    private void initListener() {
        // Each check toggle redraws the confirm label; 3 picks give the confirm text followed by
        // "(3)", and 0 gives the plain text.
        mGalleryPickManager.setImagePickListener(new GalleryPickManager.GalleryPickListener() {
            @Override
            public void onItemCheckClick() {
                int pickerSize = mGalleryPickManager.getPickerSize();
                String confirmText = pickerSize > 0 ? (String.format(getResources().getString(R.string.thing_confirm) + "(%d)", pickerSize)) : getResources().getString(R.string.thing_confirm);
                mConfirmBtn.setText(confirmText);
            }

            @Override
            public void onItemClick(GalleryBean galleryBean) {
                ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
                // Opens a full-image preview using the item's URI and orientation.
                imageDetailFragment.showImage(getSupportFragmentManager(), galleryBean.getImgUri(), galleryBean.getOrientation());
            }
        });

        mVideoPickManager.setVideoPickListener(galleryBean -> {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject fileObject = new JSONObject();
                // Only the path part of the video URI is passed to setDataSource, which takes a
                // file path string.
                String path = Uri.parse(galleryBean.getVideoUri().toString()).getPath();
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(path);
                    // The frame at time 0 is written out through ImageUtil.getFile, and its file URI
                    // becomes the entry's "path". If it cannot be written, nothing is returned.
                    File frameFile = ImageUtil.getFile(GalleryPickerAct.this, media.getFrameAtTime(0));
                    if (frameFile == null) {
                        return;
                    }
                    fileObject.put("path", Uri.fromFile(frameFile));
                } finally {
                    try {
                        // Runs in the finally block, so the retriever is released even on the
                        // early return above.
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fileObject.put("videoUri", galleryBean.getVideoUri().toString());
                fileObject.put("size", galleryBean.getSize());
                // Integer division truncates, e.g. 15999 becomes 15, which does not pass the check
                // below, so that video is returned directly.
                int duration = galleryBean.getDuration() / 1000;
                fileObject.put("duration", duration);
                fileObject.put("maxClipDuration", mMaxClipVideoDuration);
                jsonArray.put(fileObject);
                //判断是否需要裁剪
                if (duration > 15 && !mIsSkipCutter) {
                    UrlBuilder urlBuilder;
                    urlBuilder = new UrlBuilder(GalleryPickerAct.this, "videocutter");
                    urlBuilder.setRequestCode(CODE_REQUEST_VIDEO_CUT);
                    Bundle getParamsBundle = new Bundle();
                    getParamsBundle.putString("videoListJson", jsonArray.toString());
                    urlBuilder.params = getParamsBundle;
                    // The cutter receives the same JSON array under "videoListJson" and answers
                    // through onActivityResult.
                    UrlRouter.execute(urlBuilder);
                } else {
                    backAndResult(jsonArray.toString());
                }
            } catch (JSONException e) {
                // JSON errors are only logged; the screen stays open and returns nothing.
                e.printStackTrace();
            }
        });

        mMoreAlbumLy.setOnClickListener(v -> {
            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.gallery_container);
            // Album data is requested only while the container holds a GalleryFragment.
            if (fragmentById instanceof GalleryFragment) {
                ((GalleryFragment) fragmentById).getAlbumData(data -> {
                    AlbumListFragment newFragment = new AlbumListFragment(data);
                    newFragment.show(getSupportFragmentManager(), "AlbumList");
                    newFragment.setItemClickListener((newBuckId, dirName) -> {
                        newFragment.dismiss();
                        // A different bucket gets a fresh fragment with the same options as
                        // showContent, except that the bucket id is the chosen one.
                        if (!newBuckId.equals(mCurrentBuckId)) {
                            Fragment galleryFragment = new GalleryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList(Const.GalleryFragment.BUNDLE_IMAGE_TYPE_SELECT_LIST, mImgSelectType);
                            bundle.putInt(Const.GalleryPickerAct.SPAN_COUNT, mSpanCount);
                            bundle.putString(Const.GalleryFragment.BUNDLE_BUCKET_ID, newBuckId);
                            // 传递视频相关参数
                            bundle.putInt(Const.GalleryPickerAct.VIDEO_MAX_LENGTH, mVideoMaxLength);
                            bundle.putBoolean(Const.GalleryPickerAct.IS_SHOW_IMAGE, mIsShowImage);
                            bundle.putBoolean(Const.GalleryPickerAct.IS_SHOW_VIDEO, mIsShowVideo);
                            bundle.putBoolean(Const.GalleryPickerAct.IS_SKIP_CUTTER, mIsSkipCutter);
                            galleryFragment.setArguments(bundle);
                            // commitAllowingStateLoss lets the replace proceed even if the
                            // callback fires after state has been saved, where commit would throw.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.gallery_container, galleryFragment)
                                    .commitAllowingStateLoss();
                            mMoreAlbumTv.setText(dirName);
                            // Updated after the replace so that later album choices compare
                            // against the bucket now shown.
                            mCurrentBuckId = newBuckId;
                        }
                    });
                });
            }
        });

        mConfirmBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            ArrayList<String> imageUriList = new ArrayList<>();
            ArrayList<Integer> ImageOrientation = new ArrayList<>();
            // Both lists are filled in one pass over the pick map, so index i of each refers to
            // the same item, in the map's iteration order.
            for (Map.Entry<String, GalleryBean> entry : mGalleryPickManager.getPickSet().entrySet()) {
                imageUriList.add(entry.getValue().getImgUri().toString());
                ImageOrientation.add(entry.getValue().getOrientation());
            }
            // With no picks, both lists are returned empty with RESULT_OK.
            intent.putStringArrayListExtra("pickImgs", imageUriList);
            intent.putIntegerArrayListExtra("orientations", ImageOrientation);
            setResult(RESULT_OK, intent);
            finish();
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the cutter's videoListJson unchanged through backAndResult; results without
        // data are ignored.
        if (requestCode == CODE_REQUEST_VIDEO_CUT && data != null) {
            String resultJson = data.getStringExtra("videoListJson");
            backAndResult(resultJson);
        }
    }

    private void showPermissionDialog() {
        // 使用FamilyDialogUtils显示权限提示对话框
        if (hasRequiredPermissions()) {
            if (getSupportFragmentManager().findFragmentById(R.id.gallery_container) == null) {
                showContent();
            }
            return;
        }

        // A dialog is already showing or was dismissed without a settings round trip, so nothing
        // is stacked.
        if (mHasShownPermissionDialog) {
            return;
        }

        mHasShownPermissionDialog = true;
        FamilyDialogUtils.showConfirmAndCancelDialog(this,
                "",
                getString(R.string.thing_set_photoalbum),
                getString(R.string.thingbz_mk_alert_setting),
                getString(com.calverex.smart.uispecs.R.string.cancel),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object o) {
                        // Cancelling leaves the picker through the back action.
                        onBackPressed();
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", GalleryPickerAct.this.getPackageName(), null));
                        // The settings screen is started with NEW_TASK, and onResume later sees
                        // mGotPermission and re-checks access.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mGotPermission = true;
                        return true;
                    }
                });
    }
}
