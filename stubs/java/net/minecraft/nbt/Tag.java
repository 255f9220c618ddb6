// Stand-in for Minecraft (net.minecraft.nbt): only what Entity Modifier calls; not the game's code.
package net.minecraft.nbt;

/** An NBT value; toString gives its SNBT text. */
public interface Tag {
}
