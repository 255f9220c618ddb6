// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity.monster;

/** A hostile mob. */
public interface Enemy {
}
