// Stand-in for Minecraft's ServerLevel: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

/** A dimension on the server. */
public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }
}
