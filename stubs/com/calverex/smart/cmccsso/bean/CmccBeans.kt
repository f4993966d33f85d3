// Stand-in for the carrier one-click sign-in SDK's beans (AuthThemeConfig and its Builder, NetworkTypeBean); no member of them is read here.
package com.calverex.smart.cmccsso.bean

class AuthThemeConfig {
    class Builder
}

class NetworkTypeBean
