/*
 * Registers LoginInterceptor in the router's interceptor table under key 9.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.base.valvodex.router.interceptor.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$base_valvodex implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // The key is the interceptor priority; another interceptor registered at 9 would clash with
    // this one.
    interceptors.put(9, LoginInterceptor.class);
  }
}
