// Stand-in for Minecraft's RegistryFriendlyByteBuf: only what mgcollection calls; the game can't be had here.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A packet buffer that knows the world's registries, for items and other registry values. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
