// Stand-in for Minecraft's Attributes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla attributes the stand-in's entities read, with their vanilla defaults and bounds. */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH =
            register("max_health", new Attribute("attribute.name.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> LUCK = register("luck", new Attribute("attribute.name.luck", 0.0, -1024.0, 1024.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return BuiltInRegistries.ATTRIBUTE.register(Identifier.withDefaultNamespace(name), attribute);
    }
}
