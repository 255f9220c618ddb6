// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.core.component;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
    public <D> DataResult<D> encodeValue(DynamicOps<D> ops) {
        return type.codecOrThrow().encodeStart(ops, value);
    }
}
