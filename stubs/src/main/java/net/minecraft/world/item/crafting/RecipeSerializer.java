// Stand-in for Minecraft's RecipeSerializer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** How one recipe type is read from data files and sent over the network. */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec,
        StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    /** For the vanilla crafting kinds: a recipe goes over the network as the JSON text of its codec. */
    static <T extends Recipe<?>> RecipeSerializer<T> ofJson(MapCodec<T> codec) {
        return new RecipeSerializer<>(codec, StreamCodec.<RegistryFriendlyByteBuf, T, String>composite(
                ByteBufCodecs.STRING_UTF8,
                recipe -> codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().toString(),
                json -> codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow()));
    }
}
