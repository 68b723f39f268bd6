// Stand-in for Minecraft's ServerPlayer: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** A player as the server sees it. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
