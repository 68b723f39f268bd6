// Stand-in for Minecraft's MapId: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.saveddata.maps;

import com.mojang.serialization.Codec;

/** The number of a filled map. */
public record MapId(int id) {
    public static final Codec<MapId> CODEC = Codec.INT.xmap(MapId::new, MapId::id);
}
