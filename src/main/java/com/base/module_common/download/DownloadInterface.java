/*
 * Retrofit service with one streaming GET to a per-call URL, so the body is handed over
 * unbuffered.
 */
package com.base.module_common.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadInterface
{
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
