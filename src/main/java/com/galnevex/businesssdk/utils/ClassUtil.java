/*
 * Reflection helpers that create an instance through a public no-argument constructor and test
 * whether a class name resolves. Both report failure through the return value rather than by
 * throwing.
 */
package com.galnevex.businesssdk.utils;

import java.lang.reflect.Constructor;

public class ClassUtil {

    public static <T> T createFromClass(Class<?> cls) {
        Logger.v("ClassUtil", "ClassUtil createFromClass() " + cls);
        try {
            // getConstructor finds only public constructors, so a class with only private or
            // parameterized ones lands in the catch and yields null; a null cls ends there too.
            Constructor<?> constructor = cls.getConstructor();
            constructor.setAccessible(true);
            // The cast is unchecked; a type mismatch surfaces only where the caller uses the
            // result.
            return (T) constructor.newInstance();
        } catch (Exception e) {
            Logger.d("ClassUtil", "ClassUtil createFromClass() " + cls + e.getClass().getName());
            return null;
        }
    }

    /**
     * 判断是否存在某个类
     *
     * @param className com.google.android.exoplayer2.Player
     * @return true 存在类，false 不存在类
     */
    public static boolean existClass(String className) {
        try {
            // Only ClassNotFoundException is caught; other loading or linkage errors propagate to
            // the caller.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.v("ClassUtil", "exist() ClassNotFoundException " + className);
            return false;
        }
        return true;
    }
}
