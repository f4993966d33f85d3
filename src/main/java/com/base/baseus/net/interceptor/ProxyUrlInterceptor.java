package com.base.baseus.net.interceptor;

import android.text.TextUtils;

import com.base.baseus.net.http.ProxyUrlConstants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sends a request to the domain that its "Domain-Name" header names (registered in
 * ProxyUrlConstants), else to the global domain when one is set. The header itself is removed.
 */
public class ProxyUrlInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domainName = request.header(ProxyUrlConstants.DOMAIN_NAME);
        HttpUrl domain;
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(domainName)) {
            domain = ProxyUrlConstants.fetchDomain(domainName);
            builder.removeHeader(ProxyUrlConstants.DOMAIN_NAME);
        } else {
            domain = ProxyUrlConstants.getGlobalDomain();
        }
        if (domain != null) {
            HttpUrl newUrl = request.url().newBuilder()
                    .scheme(domain.scheme())
                    .host(domain.host())
                    .port(domain.port())
                    .build();
            builder.url(newUrl);
        }
        return chain.proceed(builder.build());
    }
}
