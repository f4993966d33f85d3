// Stand-in for the device SDK's MicroService: a service a business bundle registers and others look up.
package com.calverex.smart.api.service;

public abstract class MicroService {
}
