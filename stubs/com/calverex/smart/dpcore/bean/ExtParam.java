// Stand-in for the device-panel framework's ExtParam: extra parameters a container hands its parts.
package com.calverex.smart.dpcore.bean;

public class ExtParam {
}
