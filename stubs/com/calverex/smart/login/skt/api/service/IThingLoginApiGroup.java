// Stand-in for the sign-in SDK's API group: hands out the sign-in, password, bind and carrier sign-in APIs.
package com.calverex.smart.login.skt.api.service;

import com.calverex.smart.login.skt.api.IThingBindApi;
import com.calverex.smart.login.skt.api.IThingCmccLoginApi;
import com.calverex.smart.login.skt.api.IThingLoginApi;
import com.calverex.smart.login.skt.api.IThingPasswordApi;

public interface IThingLoginApiGroup {
    IThingLoginApi newLoginApi();

    IThingPasswordApi newPasswordApi();

    IThingBindApi newBindApi();

    IThingCmccLoginApi newCmccApi();
}
