// Stand-in for NeoForge's IPayloadContext: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows: the player on the receiving side and a way to run work on its thread. */
public interface IPayloadContext {
    /** On the server the sender; on the client the client's own player. */
    Player player();

    /** Runs {@code task} on the receiving side's next tick. */
    void enqueueWork(Runnable task);
}
