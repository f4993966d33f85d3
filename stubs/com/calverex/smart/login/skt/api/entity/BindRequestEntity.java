// Stand-in for the sign-in SDK's entity of a bind request (an account bound to the signed-in user); no member of it is read here.
package com.calverex.smart.login.skt.api.entity;

public class BindRequestEntity {
}
