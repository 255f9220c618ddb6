// Stand-in for Minecraft (net.minecraft.nbt): only what Entity Modifier calls; not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named tags in insertion order. */
public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; the game's compound tag uses a hash map, so its key order,
     * and with it its printed text, need not follow insertion.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> keySet() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((key, tag) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quote(key)).append(':').append(tag);
        });
        return sb.append('}').toString();
    }
}
