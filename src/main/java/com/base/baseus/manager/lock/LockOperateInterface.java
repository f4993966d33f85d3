/*
 * Retrofit description of two GET endpoints, /checkWriteLock and /releaseWriteLock, each sending
 * userName and deviceSn as query parameters and returning an untyped body.
 */
package com.base.baseus.manager.lock;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LockOperateInterface {
    @GET("/releaseWriteLock")
    Call<Object> releaseWriteLock(@Query("userName") String userName, @Query("deviceSn") String deviceSn);

    @GET("/checkWriteLock")
    Call<Object> checkWriteLock(@Query("userName") String userName, @Query("deviceSn") String deviceSn);
}
