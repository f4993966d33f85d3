// Stand-in for the device SDK's scheme service: which module opens a router target.
package com.calverex.smart.api.service;

public abstract class SchemeService extends MicroService {
    /** The class name of the module that opens the target, or null when none does. */
    public abstract String getModuleClassByTarget(String target);
}
