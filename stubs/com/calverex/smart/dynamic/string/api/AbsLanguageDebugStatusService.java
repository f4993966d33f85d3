// Stand-in for the dynamic-string SDK's language debug status service: whether the translators'
// debug mode is on. Nothing registers one here, so lookups find none and debug mode stays off.
package com.calverex.smart.dynamic.string.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsLanguageDebugStatusService extends MicroService {
    public abstract boolean isDebugMode();
}
