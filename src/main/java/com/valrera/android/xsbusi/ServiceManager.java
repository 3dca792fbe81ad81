/*
 * Keeps a process-wide registry that maps each class to one lazily created instance of it.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * One instance per class, made with its no-argument constructor on first use.
     */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        // The method is synchronized, so two threads asking for the same class at once still share
        // one instance.
        if (service == null) {
            try {
                // A class without an accessible no-argument constructor fails here, and the
                // reflection error is wrapped in an IllegalStateException.
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
