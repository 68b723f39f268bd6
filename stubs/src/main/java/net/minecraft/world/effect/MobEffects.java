// Stand-in for Minecraft's MobEffects: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla effects mgcollection names. */
public final class MobEffects {
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect());
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect());

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(name), effect);
    }
}
