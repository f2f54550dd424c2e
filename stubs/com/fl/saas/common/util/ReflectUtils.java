// Stand-in for the ad-mediation host's ReflectUtils (not served): follows a chain of field names (declared anywhere up the class line).
package com.fl.saas.common.util;

import java.lang.reflect.Field;

public class ReflectUtils {
    /** The value at the end of the chain, or null where a link is null or missing. */
    public static Object getFieldRecursionValue(Object target, String... fieldChain) {
        Object value = target;
        for (String name : fieldChain) {
            if (value == null) {
                return null;
            }
            Field field = null;
            for (Class<?> c = value.getClass(); c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            if (field == null) {
                return null;
            }
            try {
                field.setAccessible(true);
                value = field.get(value);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return value;
    }
}
