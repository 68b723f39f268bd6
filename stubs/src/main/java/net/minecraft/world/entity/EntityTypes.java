// Stand-in for Minecraft's EntityTypes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;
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
    /** A zombie: a hostile mob (an enemy); mob AI is not rebuilt. */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Hostile::new, 0.6F, 1.95F, 1.74F);
    /** The bosses: mobs that are enemies; mob AI is not rebuilt. */
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Hostile::new, 16.0F, 8.0F, 6.8F);
    public static final EntityType<Mob> WITHER = register("wither", Hostile::new, 0.9F, 3.5F, 2.975F);
    /** A cow: a passive mob (not an enemy); for tests that need one; mob AI is not rebuilt. */
    public static final EntityType<Mob> COW = register("cow", Passive::new, 0.9F, 1.4F, 1.3F);
    /** A marker: an invisible, sizeless anchor; a plain entity here. */
    public static final EntityType<Entity> MARKER =
            register("marker", (type, level) -> new Entity(type, level) { }, 0.0F, 0.0F, 0.0F);
    /** Shows a block; sizeless like every display. */
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY =
            register("block_display", Display.BlockDisplay::new, 0.0F, 0.0F, 0.0F);

    private EntityTypes() {
    }

    /** A hostile mob of a type that only needs to be a mob and an enemy here. */
    private static final class Hostile extends Mob implements Enemy {
        Hostile(EntityType<Mob> type, Level level) {
            super(type, level);
        }
    }

    /** A mob that is no enemy. */
    private static final class Passive extends Mob {
        Passive(EntityType<Mob> type, Level level) {
            super(type, level);
        }
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.@Nullable EntityFactory<T> factory,
            float width, float height, float eyeHeight) {
        EntityType<T> type = new EntityType<>(factory, width, height, eyeHeight);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
