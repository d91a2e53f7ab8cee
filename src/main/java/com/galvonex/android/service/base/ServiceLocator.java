package com.galvonex.android.service.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide registry of services by name ("runtime", "FileStorage", "Application"...); a name
 * with no service registered gives null.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) {
        return services.get(name);
    }
}
