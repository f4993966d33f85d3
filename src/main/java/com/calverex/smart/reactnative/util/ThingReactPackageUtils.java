package com.calverex.smart.reactnative.util;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The React packages every panel host starts with.
 */
public final class ThingReactPackageUtils {
    private ThingReactPackageUtils() {
    }

    /** A new, mutable list: hosts append their optional packages to it. */
    public static List<ReactPackage> getPackages(Application application) {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        return packages;
    }
}
