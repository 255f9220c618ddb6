// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A reference to a value, usually a registry entry. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registered entry: its key, its value and the tags it is in. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /** Used by the stand-in's bootstrap to put an entry into a tag. */
        public void bindTag(TagKey<T> tag) {
            tags.add(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "=" + value + "}";
        }
    }
}
