/*
 * Copies a local image or video file into the shared media store and returns the path the media
 * store gives it. saveToAlbum chooses the image or video table from the MIME prefix and inserts a
 * row with the file's name, description, MIME type and modification time. It then streams the file
 * bytes into that row's URI. On success it may delete the source, broadcasts a media-scan intent
 * for the new URI and looks up its file path. On any failure it returns the original path, and if
 * the copy failed it first removes the inserted row.
 */
package com.calverex.smart.plugin.tuniimagepickermanager.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import com.calverex.smart.android.common.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtils {

  private final static String TAG = "AlbumUtils";

  /**
   * 保存文件至媒体文件夹
   * @param context context
   * @param sourceFilePath filePath
   * @param mimeType mime-type
   * @return 保存后的文件路径，失败时返回源文件路径
   */
  public static String saveToAlbum(Context context, String sourceFilePath, String mimeType, boolean isDeleteSourceFile){
    // Keeps the file's own modification time rather than stamping the current time.
    return saveToAlbum(context,sourceFilePath,mimeType,isDeleteSourceFile,false);
  }

  public static String saveToAlbum(Context context, String sourceFilePath, String mimeType, boolean isDeleteSourceFile, boolean isChangeModifyTime){
    // A null or empty path is returned unchanged without touching the media store.
    if(TextUtils.isEmpty(sourceFilePath)){
      return sourceFilePath;
    }
    File sourceFile = new File(sourceFilePath);
    // A bare name such as "photo.jpg" has no parent, so getParent is null and the input is
    // returned as is.
    if(TextUtils.isEmpty(sourceFile.getParent())){
      return sourceFilePath;
    }
    Uri uri = null;
    // 根据mime-type，插入到image或video
    if(mimeType.startsWith("image/")) {
      // A MIME type that starts with neither "image/" nor "video/" leaves uri null and falls
      // through to return the source path.
      uri = insertImageFileIntoMediaStore(context, sourceFile, mimeType, isChangeModifyTime);
    }else if(mimeType.startsWith("video/")){
      uri = insertVideoFileIntoMediaStore(context, sourceFile, mimeType, isChangeModifyTime);
    }
    if(uri != null) {
      // The inserted row exists but holds no data yet; this writes the file bytes into it.
      boolean result = copyFile(context, sourceFilePath, uri);
      if(result){
        L.d(TAG, "Save the file to the system album success");
        //删除源文件
        if(isDeleteSourceFile){
          // Deletion happens only after a successful copy, so the source survives any failure; a
          // failed delete is ignored apart from the missing log line.
          if(sourceFile.delete()){
            L.d(TAG,"delete source file success");
          }
        }
        notifyScanMedia(context, uri);
        // The path comes from the DATA column of the new row and is null if the query yields no
        // cursor.
        return getRealPathFromURI(context,uri);
      }else{
        L.d(TAG, "Save the file to the system album fail");
        // Removes the row inserted above so a failed copy does not leave an empty media entry
        // behind.
        context.getContentResolver().delete(uri, null, null);
      }
    }
    // Reached when the MIME type matched neither table, the insert returned null, or the copy
    // failed.
    return sourceFilePath;
  }

  /**
   * 复制文件
   *
   * @param context
   *            Context
   * @param srcFilePath
   *            Source file path.
   * @param desUri
   *            Destination file uri.
   */
  private static boolean copyFile(Context context, String srcFilePath, Uri desUri) {
    if(desUri == null){
      return false;
    }
    ContentResolver resolver = context.getContentResolver();
    InputStream in = null;
    OutputStream out = null;
    try {
      // Opens the media store row for writing; a null stream means nothing can be written, so the
      // copy counts as failed.
      out = resolver.openOutputStream(desUri);
      if (out == null) {
        return false;
      }

      File file = new File(srcFilePath);
      // A missing source file skips the copy and ends at the false return below.
      if (file.exists()) {
        in = new FileInputStream(file);
        //复制文件
        return copyFileWithStream(out,in);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if(in != null){
          in.close();
        }
        if(out != null){
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  private static boolean copyFileWithStream(OutputStream out, InputStream in) {
    if(out == null || in == null){
      return false;
    }

    try {
      // Copies in 1444-byte chunks: a 3000-byte file is read as 1444, 1444 and 112 bytes, then
      // read returns -1 and the loop ends.
      byte[] buffer = new byte[1444];
      int read;

      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
        out.flush();
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }finally {
      try {
        // Both streams are closed here, so the caller gets them back already closed.
        out.close();
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Nullable
  private static String getRealPathFromURI(Context context, Uri contentUri) {
    Cursor cursor = null;
    String[] proj = {MediaStore.Images.Media.DATA};
    // Queries only the DATA column of the single row the URI names.
    CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
    cursor = loader.loadInBackground();
    if(cursor == null)
      return null;
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    String path = cursor.getString(column_index);
    cursor.close();
    return path;
  }

  /**
   * 插图文件到image数据库中
   *
   * @param context
   *            the context
   * @param loadedImageFile
   *            file
   * @return the inserted image uri, or null if fail
   */
  private static Uri insertImageFileIntoMediaStore(Context context, File loadedImageFile, String mimeType, boolean isChangeModifyTime) {
    ContentResolver contentResolver = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, loadedImageFile.getName());
    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, loadedImageFile.getName());
    // DATE_MODIFIED is stored in seconds, so the millisecond value is divided by 1000; 12345 ms
    // becomes 12.
    values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (isChangeModifyTime ? System.currentTimeMillis() : loadedImageFile.lastModified()) / 1000);
    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
    // Insert the entry into the media store.
    return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * 插图文件到video数据库中
   * @param context context
   * @param loadedVideoFile file
   * @return the inserted video uri, or null if fail
   */
  private static Uri insertVideoFileIntoMediaStore(Context context, File loadedVideoFile,String mimeType, boolean isChangeModifyTime) {
    ContentResolver contentResolver = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, loadedVideoFile.getName());
    values.put(MediaStore.Video.VideoColumns.DESCRIPTION, loadedVideoFile.getName());
    values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, (isChangeModifyTime ? System.currentTimeMillis() : loadedVideoFile.lastModified()) / 1000);
    values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);

    // Insert the entry into the media store.
    return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * 刷新通知
   * @param context context
   * @param uri media 数据库uri
   */
  private static void notifyScanMedia(Context context, Uri uri) {
    // Asks the media scanner to index the new entry so gallery apps list it.
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
  }

  /**
   * Holds static helpers only, so it is never instantiated.
   */
  private AlbumUtils() {
  }
}
