// Stand-in for the AR engine SDK's reflection helper (DuMix AR SDK, not served): builds a class by name.
package com.baidu.ar.core.utils;

public class ReflectionUtils {

    /** A new instance of the named class made with its no-argument constructor, or null when that fails. */
    public static Object getNewInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
