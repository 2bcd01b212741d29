/*
 * Replaces androidplot's setter lookup in tests with one that returns the same method on every
 * run.
 */
package com.albenor.checkyourmotion;

import com.androidplot.util.Configurator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

/**
 * Test shadow of androidplot's Configurator: of the setters named like the attribute it takes the
 * one with the smallest JVM descriptor (setColor(int) before setColor(long)), as the phone's
 * runtime lists them, where the JVM lists methods in no fixed order.
 */
@Implements(value = Configurator.class, isInAndroidSdk = false)
public class ShadowConfigurator {

    /**
     * Scans the public methods for names equal to set plus fieldId, ignoring case, and keeps the
     * match whose descriptor sorts first. If no method matches, it throws NoSuchMethodException
     * naming the field and class.
     */
    @Implementation
    protected static Method getSetter(Class clazz, String fieldId) throws NoSuchMethodException {
        Method setter = null;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equalsIgnoreCase("set" + fieldId)
                    && (setter == null || descriptor(method).compareTo(descriptor(setter)) < 0)) {
                setter = method;
            }
        }
        if (setter == null) {
            throw new NoSuchMethodException("No setter for " + fieldId + " in " + clazz);
        }
        return setter;
    }

    /**
     * Builds a descriptor from the parameter types only. A primitive's one-letter code is taken
     * from its array class name, so int gives [I, cut to I, and long gives J, which puts (I)
     * before (J).
     */
    private static String descriptor(Method method) {
        StringBuilder descriptor = new StringBuilder("(");
        for (Class<?> type : method.getParameterTypes()) {
            descriptor.append(type.isPrimitive()
                    ? java.lang.reflect.Array.newInstance(type, 0).getClass().getName().substring(1)
                    : "L" + type.getName() + ";");
        }
        return descriptor.append(")").toString();
    }
}
