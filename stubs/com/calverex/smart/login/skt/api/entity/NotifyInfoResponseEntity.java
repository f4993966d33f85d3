// Stand-in for the sign-in SDK's entity of the answer to a check of the notify (bind) information; no member of it is read here.
package com.calverex.smart.login.skt.api.entity;

public class NotifyInfoResponseEntity {
}
