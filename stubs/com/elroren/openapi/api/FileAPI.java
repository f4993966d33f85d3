// Stand-in for the AI chat SDK's file endpoints (a Retrofit interface): fetch a file's info, upload a file.
package com.elroren.openapi.api;

import com.elroren.openapi.client.common.BaseReq;
import com.elroren.openapi.client.common.BaseResponse;
import com.elroren.openapi.client.files.model.FileInfo;

import okhttp3.MultipartBody;
import retrofit2.Call;

public interface FileAPI {
    Call<BaseResponse<FileInfo>> retrieve(String fileID, BaseReq baseReq);

    Call<BaseResponse<FileInfo>> upload(MultipartBody.Part file, BaseReq baseReq);
}
