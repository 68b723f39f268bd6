// Stand-in for Minecraft's EntityTypes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import org.jspecify.annotations.Nullable;

/** The vanilla entity types that mgcollection names, with their vanilla sizes. */
public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK =
            register("falling_block", FallingBlockEntity::new, 0.98F, 0.98F, 0.833F);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET =
            register("firework_rocket", FireworkRocketEntity::new, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.5F, 0.5F, 0.0F);
    /** A boat; mgcollection only makes, finds and removes it, so it is a plain entity here. */
    public static final EntityType<Entity> OAK_BOAT =
            register("oak_boat", (type, level) -> new Entity(type, level) { }, 1.375F, 0.5625F, 0.478F);
    /** A marker: an invisible, sizeless anchor; a plain entity here. */
    public static final EntityType<Entity> MARKER =
            register("marker", (type, level) -> new Entity(type, level) { }, 0.0F, 0.0F, 0.0F);

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.@Nullable EntityFactory<T> factory,
            float width, float height, float eyeHeight) {
        EntityType<T> type = new EntityType<>(factory, width, height, eyeHeight);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
