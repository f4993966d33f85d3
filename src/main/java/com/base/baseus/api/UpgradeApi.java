/*
 * Declares a single parameterless Retrofit GET to the checkVersion path, parsed into an
 * HttpResponse that wraps UpgradeBean.
 */
package com.base.baseus.api;

import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.home.UpgradeBean;

import io.reactivex.rxjava3.core.Flowable;

import retrofit2.http.GET;

public interface UpgradeApi {

    @GET("/app/homepage/checkVersion")
    Flowable<HttpResponse<UpgradeBean>> checkVersion();
}
