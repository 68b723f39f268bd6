// Stand-in for NeoForge's ServerLifecycleHooks: only what the stand-in needs; NeoForge can't be had here.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

/** The running server, for code that has no other way to reach it (such as sending to all players). */
public final class ServerLifecycleHooks {
    private static volatile @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static @Nullable MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The launcher sets the server when it starts, and null when it stops. */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
