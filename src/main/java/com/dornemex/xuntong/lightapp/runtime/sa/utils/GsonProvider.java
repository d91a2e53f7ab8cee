/*
 * Lazily builds two shared Gson instances: one that writes null fields into JSON and one with
 * default settings. Double-checked locking on the class ensures each is created at most once
 * across threads.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public  class GsonProvider {
    /**
     * volatile lets the unlocked first check see an instance that another thread has fully built
     * and published.
     */
    private static volatile Gson serializeNullsGson = null;
    private static volatile Gson gson = null;

    public static Gson getSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (GsonProvider.class) {
                if (serializeNullsGson == null) {
                    serializeNullsGson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                }
            }
        }
        return serializeNullsGson;
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .create();
                }
            }
        }

        return gson;
    }
}
