// Stand-in for the sign-in SDK's entity of a password reset request; no member of it is read here.
package com.calverex.smart.login.skt.api.entity;

public class PasswordRequestEntity {
}
