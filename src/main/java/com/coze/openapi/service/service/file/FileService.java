/*
 * Turns FileAPI calls into response objects for retrieving and uploading files. Each call is run
 * through Utils.execute, and the response data and log ID are copied into a builder-made response
 * object. Upload picks its source in this order: file path, then byte array, then the request's
 * file field. All three go through one private method that builds a multipart part named "file".
 */
package com.coze.openapi.service.service.file;

import com.coze.openapi.api.FileAPI;
import com.coze.openapi.client.common.BaseReq;
import com.coze.openapi.client.common.BaseResponse;
import com.coze.openapi.client.files.RetrieveFileReq;
import com.coze.openapi.client.files.RetrieveFileResp;
import com.coze.openapi.client.files.UploadFileReq;
import com.coze.openapi.client.files.UploadFileResp;
import com.coze.openapi.client.files.model.FileInfo;
import com.coze.openapi.service.utils.Utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileService {
  private final FileAPI api;

  public FileService(FileAPI api) {
    this.api = api;
  }

  public RetrieveFileResp retrieve(RetrieveFileReq req) {
    retrofit2.Call<BaseResponse<FileInfo>> call = api.retrieve(req.getFileID(), req);
    BaseResponse<FileInfo> resp = Utils.execute(call);
    // Only the data and the log ID from the response envelope are passed on to the caller.
    return RetrieveFileResp.builder().fileInfo(resp.getData()).logID(resp.getLogID()).build();
  }

  private UploadFileResp uploadFile(Object file, String filename, BaseReq baseReq) {
    RequestBody body = null;
    // Any value that is not a File is cast to byte[], so the request's file field must hold one of
    // those two types or the cast fails.
    if (file instanceof File) {
      body = RequestBody.create(MediaType.parse("multipart/form-data"), (File) file);
    } else {
      body = RequestBody.create(MediaType.parse("multipart/form-data"), (byte[]) file);
    }
    MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", filename, body);
    retrofit2.Call<BaseResponse<FileInfo>> call = api.upload(filePart, baseReq);
    BaseResponse<FileInfo> resp = Utils.execute(call);
    return UploadFileResp.builder().fileInfo(resp.getData()).logID(resp.getLogID()).build();
  }

  public UploadFileResp upload(UploadFileReq req) {
    // With a path, the upload name is the last segment of that path and the request's file name is
    // not used. The byte and file sources use getFileName instead.
    if (req.getFilePath() != null) {
      File file = new File(req.getFilePath());
      String filename = file.getName();
      return uploadFile(file, filename, req);
    } else if (req.getFileBytes() != null) {
      String filename = req.getFileName();
      return uploadFile(req.getFileBytes(), filename, req);
    } else if (req.getFile() != null) {
      String filename = req.getFileName();
      return uploadFile(req.getFile(), filename, req);
    }
    // Reached only when the path, bytes and file are all null.
    throw new IllegalArgumentException("file source is required");
  }
}
