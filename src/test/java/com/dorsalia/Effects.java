package com.dorsalia;

import com.dorsalia.data.EntityModificationData.AdvancedEffectData;
import com.dorsalia.data.EntityModificationManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Puts an enabled advanced effect with its parameters (name, value, ...) into a type's config. */
final class Effects {
    private Effects() {
    }

    static void put(String type, String id, Object... params) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) map.put((String) params[i], params[i + 1]);
        EntityModificationManager.getOrCreateModification(type).advancedEffects.put(id, new AdvancedEffectData(true, map));
    }
}
