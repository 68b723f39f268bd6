// Stand-in for Minecraft's Unit: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** The one value of a flag component, such as an item that can glide. */
public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = MapCodec.unit(() -> INSTANCE).codec();
}
