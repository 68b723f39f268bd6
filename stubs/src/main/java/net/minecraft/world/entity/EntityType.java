// Stand-in for Minecraft's EntityType: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A kind of entity. */
public final class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player");

    private EntityType() {
    }

    static <T extends Entity> EntityType<T> register(String name) {
        EntityType<T> type = new EntityType<>();
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
