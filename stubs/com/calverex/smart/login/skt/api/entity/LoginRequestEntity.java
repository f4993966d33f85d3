// Stand-in for the sign-in SDK's entity of a sign-in request; no member of it is read here.
package com.calverex.smart.login.skt.api.entity;

public class LoginRequestEntity {
}
