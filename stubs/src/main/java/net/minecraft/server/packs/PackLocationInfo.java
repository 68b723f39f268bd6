// Stand-in for Minecraft's PackLocationInfo: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** A pack's id, shown title, where it comes from, and what known pack it is (if any). */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {
}
