// Stand-in for the sign-in SDK's entity of a sign-in request that moves the account to another server area; no member of it is read here.
package com.calverex.smart.login.skt.api.entity;

public class SwitchServerAreaRequestEntity {
}
