// Stand-in for the sign-in SDK's API service; no sign-in service is registered here, so look-ups find none.
package com.calverex.smart.login.skt.api.service;

import com.calverex.smart.api.service.MicroService;

public abstract class ISktLoginApiService extends MicroService {
}
