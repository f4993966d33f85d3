// Stand-in for the device SDK's ModuleConfigClazzCache: the SDK's tables of its services, modules and
// pipelines, which none of the SDK's modules fill here.
package com.calverex.smart.framework.config;

import java.util.Collections;
import java.util.Map;

public final class ModuleConfigClazzCache {
    private static final ModuleConfigClazzCache INSTANCE = new ModuleConfigClazzCache();

    private ModuleConfigClazzCache() {
    }

    public static ModuleConfigClazzCache getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getServiceMap() {
        return Collections.emptyMap();
    }

    public Map<String, String> getModuleMap() {
        return Collections.emptyMap();
    }

    public Map<String, String> getPipeLineMap() {
        return Collections.emptyMap();
    }
}
