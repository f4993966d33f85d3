/*
 * Builds one OkHttpClient and Retrofit pair from a NetWorkConfiguration and hands out service
 * proxies from it. NetWorkManagerHolder creates the single instance the first time getInstance
 * runs. At that moment the constructor reads the static configuration, or, if none was set, builds
 * a default from the application context. A configuration passed in afterwards is stored but never
 * reaches the client.
 */
package com.base.baseus.net.http;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.net.config.NetWorkConfiguration;
import com.base.baseus.net.factory.ExGsonConverterFactory;
import com.base.baseus.net.interceptor.HttpLoggingInterceptor;
import com.base.baseus.net.interceptor.OkHttpCacheInterceptor;
import com.base.baseus.net.interceptor.ProxyUrlInterceptor;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetWorkManager {

    /**
     * Delegates to the private constructor. The tag argument is not read, so the holder passes
     * null.
     */
    public NetWorkManager(NetWorkManagerConstructorTag netWorkManagerConstructorTag) {
        this();
    }

    private NetWorkManager() {
        if (mNetWorkConfiguration == null) {
            mNetWorkConfiguration = new NetWorkConfiguration(BaseApplication.getCompanionContext());
        }
        // Caching is decided once, at construction time.
        boolean isCache = mNetWorkConfiguration.getIsCache();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(mNetWorkConfiguration.getConnectTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(mNetWorkConfiguration.getWriteTimeOut(), TimeUnit.SECONDS)
                .readTimeout(mNetWorkConfiguration.getReadTimeOut(), TimeUnit.SECONDS)
                .connectionPool(mNetWorkConfiguration.getConnectionPool())
                .retryOnConnectionFailure(true);

        // Added as a network interceptor, so OkHttp invokes it only for requests that go to the
        // network, not for answers served from the disk cache.
        if (isCache) {
            httpClientBuilder.cache(mNetWorkConfiguration.getDiskCache());
            httpClientBuilder.addNetworkInterceptor(new OkHttpCacheInterceptor(mNetWorkConfiguration));
        }

        // The application interceptor added first wraps the later ones. HttpLoggingInterceptor
        // therefore handles the request before ProxyUrlInterceptor and the response after it.
        httpClientBuilder.addInterceptor(new HttpLoggingInterceptor());//设置log拦截器
        httpClientBuilder.addInterceptor(new ProxyUrlInterceptor());//设置代理域名拦截器
        // The SSL socket factory is replaced only when certificates are configured. It is paired
        // with the first trust manager from SSLSocketClient.
        if (mNetWorkConfiguration.getCertificates() != null) {
            //自签名 设置自定义证书
            httpClientBuilder.sslSocketFactory(HttpsUtils.getSslSocketFactory(mNetWorkConfiguration.getCertificates(), null, null), (X509TrustManager) SSLSocketClient.getTrustManager()[0]);
        }
        // NO_PROXY makes connections go direct, ignoring any system proxy setting.
        httpClientBuilder.proxy(Proxy.NO_PROXY);

        mOkHttpClient = httpClientBuilder.build();

        // Retrofit tries converter factories in order, so the scalars factory handles String and
        // primitive types before ExGsonConverterFactory gets the rest.
        mRetrofit = new Retrofit.Builder().client(mOkHttpClient)
                .baseUrl(mNetWorkConfiguration.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ExGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static NetWorkManager getInstance() {
        return NetWorkManagerHolder.getInstance2();
    }

    /**
     * Has effect only if called before the first getInstance, because the singleton reads the
     * value just once.
     */
    public static void setNetWorkConfiguration(NetWorkConfiguration netWorkConfiguration) {
        mNetWorkConfiguration = netWorkConfiguration;
    }

    /**
     * Each call creates a new Retrofit proxy for the interface. A null class throws at once
     * instead of failing inside Retrofit.
     */
    public <T> T builder(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("service can not be null!");
        }
        return mRetrofit.create(service);

    }

    /**
     * The JVM initializes INSTANCE lazily and under its class-initialization lock, so concurrent
     * first calls still build one manager.
     */
    public static class NetWorkManagerHolder {
        //初始化单例
        private static final NetWorkManager INSTANCE = new NetWorkManager(null);

        private NetWorkManagerHolder() {
        }

        public static NetWorkManager getInstance2() {
            return INSTANCE;
        }
    }

    private static NetWorkConfiguration mNetWorkConfiguration;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
}
