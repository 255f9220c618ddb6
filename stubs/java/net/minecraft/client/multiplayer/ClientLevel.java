// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The level the client sees. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
