/*
 * Shared map from slot index to the last received freshness, filled by FreshnessSyncPacket; get
 * returns -1.0 for slots with no value.
 */
package com.eldatec.freshness;

import java.util.concurrent.ConcurrentHashMap;

public class FreshnessDisplayCache {
    private static final ConcurrentHashMap<Integer, Float> CACHE = new ConcurrentHashMap<>();
    public static void put(int slotIndex, float freshness) { CACHE.put(slotIndex, freshness); }
    public static float get(int slotIndex) { return CACHE.getOrDefault(slotIndex, -1.0f); }
    public static void clear() { CACHE.clear(); }
}
