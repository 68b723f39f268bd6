// Stand-in for NeoForge's PlayerContainerEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** A player's open menu changes. */
public abstract class PlayerContainerEvent extends PlayerEvent {
    protected PlayerContainerEvent(Player player) {
        super(player);
    }

    /** Posted after a player opened a menu. */
    public static class Open extends PlayerContainerEvent {
        public Open(Player player) {
            super(player);
        }
    }

    /** Posted when a player closes a menu. */
    public static class Close extends PlayerContainerEvent {
        public Close(Player player) {
            super(player);
        }
    }
}
