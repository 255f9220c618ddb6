package com.dorsalia.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The serializable contents of one saved "profile": a snapshot of every
 * per-entity modification plus the global multipliers at the time of saving.
 */
public class ConfigProfile {
    /**
     * Keyed by entity registry name; a LinkedHashMap keeps the saved JSON in insertion order.
     */
    public Map<String, EntityModificationData> modifications = new LinkedHashMap<>();
    public GlobalMultiplierData globalMultipliers = new GlobalMultiplierData();
}
