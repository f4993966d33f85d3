package com.calverex.smart.reactnative.bean;

/**
 * A JS bundle a React Native host can run: its name, where it lies (an asset or a file) and its
 * main module, and whether it is already loaded into the JS engine.
 */
public class ThingBundleInfo {
    private final String name;
    private final String bundleAssetName;
    private final String jsBundleFilePath;
    private final String jsMainModuleName;
    private boolean memoryLoaded;

    public ThingBundleInfo(String name, String bundleAssetName, String jsBundleFilePath, String jsMainModuleName) {
        this.name = name;
        this.bundleAssetName = bundleAssetName;
        this.jsBundleFilePath = jsBundleFilePath;
        this.jsMainModuleName = jsMainModuleName;
    }

    public String getName() {
        return name;
    }

    public String getBundleAssetName() {
        return bundleAssetName;
    }

    public String getJsBundleFilePath() {
        return jsBundleFilePath;
    }

    public String getJsMainModuleName() {
        return jsMainModuleName;
    }

    public boolean isMemoryLoaded() {
        return memoryLoaded;
    }

    public void setMemoryLoaded(boolean memoryLoaded) {
        this.memoryLoaded = memoryLoaded;
    }
}
