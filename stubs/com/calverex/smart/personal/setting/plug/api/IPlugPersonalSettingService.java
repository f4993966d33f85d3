// Stand-in for the personal center bundle's settings service, which this build does not hold.
package com.calverex.smart.personal.setting.plug.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface IPlugPersonalSettingService {
    void saveDiyHomeModeSwitch(boolean open, Function0<Unit> onSuccess, Function2<String, String, Unit> onError);
}
