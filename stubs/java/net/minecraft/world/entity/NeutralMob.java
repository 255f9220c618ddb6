// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

/** A mob that only attacks when provoked. */
public interface NeutralMob {
}
