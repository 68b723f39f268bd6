// Stand-in for Minecraft's RecipeSerializer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** How one recipe type is read from data files and sent over the network. */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec,
        StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
}
