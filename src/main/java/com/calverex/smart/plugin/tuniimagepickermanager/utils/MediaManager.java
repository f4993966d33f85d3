/*
 * Drives media picking for the plugin: an action sheet offers camera or gallery, and the camera
 * outcome or errors go to the registered MediaPickerListener. The camera path uses the
 * AbsImagePickerService found via MicroServiceManager. It copies the captured file and any
 * thumbnail into the directory given at construction and reports them as a ChooseMediaCB holding
 * one TempMediaFileCB. The gallery path does not call the listener; it starts another activity
 * under REQUEST_CODE_CHOOSE_MEDIA, so the calling activity receives that result.
 * setMediaPickerListener must come before openCamera, which otherwise returns silently, and before
 * a sheet cancel, which calls the listener directly.
 */
package com.calverex.smart.plugin.tuniimagepickermanager.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.base.utils.ThingUriUtils;
import com.calverex.smart.gallerypick.api.AbsImagePickerService;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniimagepickermanager.R;
import com.calverex.smart.plugin.tuniimagepickermanager.bean.ChooseMediaBean;
import com.calverex.smart.plugin.tuniimagepickermanager.bean.ChooseMediaCB;
import com.calverex.smart.plugin.tuniimagepickermanager.bean.TempMediaFileCB;
import com.calverex.smart.plugin.tuniimagepickermanager.constants.TUNIImagePickerConstants;
import com.calverex.smart.widget.common.action_sheet.ThingCommonActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.io.FilesKt;

public class MediaManager {

    private Activity mActivity;

    private ChooseMediaBean mMediaBean;

    private MediaPickerListener mListener;

    /**
     * Request code that both gallery branches start their picker with, so the result comes back
     * tagged with it.
     */
    public static final int REQUEST_CODE_CHOOSE_MEDIA = 10001;

    public static final int REQUEST_CODE_REQUEST_VIDEO_CUT = 10002;

    private static int MIX = 0;
    private static int IMAGE = 1;
    private static int VIDEO = 2;

    private AbsImagePickerService mImagePickerService;

    /**
     * Directory that camera captures and their thumbnails are copied into before being reported.
     */
    private String mStrFile;

    public MediaManager(Activity activity, ChooseMediaBean mediaBean, String strFile) {
      this.mActivity = activity;
      this.mMediaBean = mediaBean;
      // May be null if no implementation is registered; openCamera looks it up again before
      // failing.
      this.mImagePickerService = (AbsImagePickerService) MicroServiceManager.getInstance().findServiceByInterface(AbsImagePickerService.class.getName());
      this.mStrFile = strFile;
    }


    public void openCamera() {
      if (mListener == null){
        return;
      }
      // The camera permission is only checked, never requested; without it the call fails at once
      // with APP_NO_PERMISSION_ERROR.
      if(PackageManager.PERMISSION_GRANTED != mActivity.checkSelfPermission(Manifest.permission.CAMERA)) {
        mListener.onFail(TUNIPluginError.APP_NO_PERMISSION_ERROR);
        return;
      }

      if (mImagePickerService == null){
        mImagePickerService = (AbsImagePickerService) MicroServiceManager.getInstance().findServiceByInterface(AbsImagePickerService.class.getName());
      }
      if (mImagePickerService == null){
        mListener.onFail(TUNIPluginError.UNDEFINED_SERVICE_ERROR);
        return;
      }

      HashMap<String,String> map = new HashMap<>();
      ChooseMediaCB chooseMediaCB = new ChooseMediaCB();
      TempMediaFileCB tempMediaFileCB = new TempMediaFileCB();

      // Only "video" switches the camera to video with a duration limit; any other or null media
      // type captures an image.
      if (TextUtils.equals("video", mMediaBean.mediaType)) {
        map.put("mediaType", "video");
        map.put("durationLimit", mMediaBean.maxDuration);
        chooseMediaCB.type = "video";
        tempMediaFileCB.fileType = "video";
      }else {
        chooseMediaCB.type = TUNIImagePickerConstants.IMAGE_TYPE_IMAGE;
        tempMediaFileCB.fileType = TUNIImagePickerConstants.IMAGE_TYPE_IMAGE;
      }
      // The service reports back through a map; the entries read here are "uri" and
      // "thumbnailPath", and both may be absent.
      mImagePickerService.launchCamera(mActivity, map, result -> {
        String uri = null;
        if (result.containsKey("uri") && result.get("uri") != null) {
          uri = result.get("uri");
        }
        String thumbPath = null;
        if (result.containsKey("thumbnailPath") && result.get("thumbnailPath") != null) {
          thumbPath = result.get("thumbnailPath");
        }

        if (uri != null) {
          File originSourceFile = ThingUriUtils.uri2File(Uri.parse(uri));
          // The copy keeps the captured file's name inside mStrFile, so a later capture with the
          // same name replaces the earlier copy.
          File originTargetFile = new File(mStrFile, originSourceFile.getName());
          File thumbFile = null;
          File thumbTargetFile = null;
          if (thumbPath != null) {
            thumbFile = new File(thumbPath);
            thumbTargetFile = new File(mStrFile,thumbFile.getName());
          }
          try {
            // Overwrites any existing target using an 8 KiB buffer; an I/O failure here is caught
            // below and reported as INTERNAL_ERROR.
            FilesKt.copyTo(originSourceFile, originTargetFile, true,8 * 1024);
            if (thumbFile != null) {
              FilesKt.copyTo(thumbFile, thumbTargetFile, true,8 * 1024);
              tempMediaFileCB.thumbTempFilePath = thumbTargetFile.getAbsolutePath();
            }
            tempMediaFileCB.tempFilePath = originTargetFile.getAbsolutePath();
            tempMediaFileCB.size = originTargetFile.length();
            // Each camera result produces a fresh ChooseMediaCB, so this list holds exactly one
            // entry.
            if (chooseMediaCB.tempFiles == null) {
              chooseMediaCB.tempFiles = new ArrayList<>();
            }
            chooseMediaCB.tempFiles.add(tempMediaFileCB);
            if (mListener != null){
              mListener.onSuccess(chooseMediaCB);
            }

          } catch (Exception e) {
            mListener.onFail(TUNIPluginError.INTERNAL_ERROR);
          }
        } else {
          // A missing uri means the capture produced nothing, which is reported as a picker error.
          mListener.onFail(TUNIPluginError.BASEKIT_IMAGE_PICKER_ERROR);
        }
      });
    }

    public void openGallery() {

        // Below API 33 the app's own gallery picker route is used; from 33 on the system pick
        // intent is used.
        if (Build.VERSION.SDK_INT < 33){

          Bundle bundle = new Bundle();
          // A null count means a single pick.
          bundle.putInt("max_picker",mMediaBean.count != null ? mMediaBean.count : 1);
          if (TextUtils.equals(TUNIImagePickerConstants.IMAGE_TYPE_IMAGE,mMediaBean.mediaType)){
            bundle.putBoolean("isShowImage", true);
            bundle.putBoolean("isShowVideo", false);
          }else if (TextUtils.equals("video",mMediaBean.mediaType)){
            bundle.putBoolean("isShowVideo", true);
            Integer clipVideoTime =  null;
            if (mMediaBean.maxClipDuration != null){
              clipVideoTime = mMediaBean.maxClipDuration;
            }else {
              // Without maxClipDuration the clip limit defaults to 60.
              clipVideoTime = 60;
            }
            bundle.putInt("maxClipDuration", clipVideoTime);
            bundle.putBoolean("isShowImage", false);
            if (mMediaBean != null) {
              // 注意 是否裁剪配置
              bundle.putBoolean("isSkipCutter", !mMediaBean.isClipVideoAndroid);
            }
          }
          // A media type other than image or video sets neither show flag, leaving those to the
          // picker's defaults.
          UrlRouter.execute(UrlRouter.makeBuilder(mActivity, "gallerypicker",bundle,REQUEST_CODE_CHOOSE_MEDIA));
        }else {
          // Starts from the images collection; setType below narrows it to images or videos, and
          // any other media type leaves the type unset.
          Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          if (TextUtils.equals(TUNIImagePickerConstants.IMAGE_TYPE_IMAGE,mMediaBean.mediaType)){
            intent.setType("image/*");
          }else if (TextUtils.equals("video",mMediaBean.mediaType)){
            intent.setType("video/*");
          }
          // Multiple selection and its cap are requested only for counts above 1; a count of 1 or
          // null stays single.
          if (mMediaBean.count != null && mMediaBean.count > 1){
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, mMediaBean.count);
          }
          // Wraps the pick in a chooser titled with thing_gallery_title and starts it for a result
          // under REQUEST_CODE_CHOOSE_MEDIA.
          mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getString(R.string.thing_gallery_title)),REQUEST_CODE_CHOOSE_MEDIA);
        }
    }

    public void setMediaPickerListener(MediaPickerListener listener) {
      this.mListener = listener;
    }

    public void showSheet(int type) {
      final List<String> itemList = Arrays.asList(
        mActivity.getString(R.string.my_profile_choose_pic_from_camera),
        mActivity.getString(R.string.my_profile_choose_pic_from_local)
      );

      // Cancelling the sheet reports BASEKIT_IMAGE_PICKER_ERROR to the listener, so the listener
      // must be set before the sheet is shown.
      new ThingCommonActionSheet.Builder(mActivity)
        .setOptions(itemList, (sheet, which, text) -> {
          // Index 0 is the camera entry and any other index is the gallery, matching the order of
          // itemList.
          if (which == 0) {
              openCamera();
          } else {
              openGallery();
          }
        })
        .setCancelButton(mActivity.getString(R.string.thing_cancel))
        .setOnCancelListener(sheet -> mListener.onFail(TUNIPluginError.BASEKIT_IMAGE_PICKER_ERROR))
        .create()
        .show();
    }
}
