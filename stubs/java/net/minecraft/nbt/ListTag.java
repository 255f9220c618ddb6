// Stand-in for Minecraft (net.minecraft.nbt): only what Entity Modifier calls; not the game's code.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public String toString() {
        return stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
