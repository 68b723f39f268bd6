// Stand-in for NeoForge's NeoForgeMod: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** NeoForge's own registry entries. */
public final class NeoForgeMod {
    /** Whether an entity may glide as with an elytra: above 0 it may; off (0) by default. */
    public static final Holder<Attribute> GLIDING_FLIGHT = BuiltInRegistries.ATTRIBUTE.register(
            Identifier.fromNamespaceAndPath("neoforge", "gliding_flight"),
            new Attribute("neoforge.gliding_flight", 0.0, 0.0, 1.0));

    private NeoForgeMod() {
    }
}
