// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, WATER_CREATURE, MISC
}
