package com.talrevia.mapsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Pending runtime-permission requests, kept under the requester's name until its result arrives.
 * A name with nothing pending reads as null.
 */
public class kV0 {
    private static final Map<String, HashMap<String, Object>> pending = new HashMap<>();

    public static synchronized void put(String name, HashMap<String, Object> params) {
        pending.put(name, params);
    }

    public static synchronized HashMap<String, Object> get(String name) {
        return pending.get(name);
    }
}
