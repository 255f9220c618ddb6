// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls; not the game's code.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, COMMAND, SPAWN_ITEM_USE, MOB_SUMMONED, LOAD
}
