// Stand-in for Minecraft's EntityType: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A kind of entity: how to make one, and its size. */
public final class EntityType<T extends Entity> {
    private static final Logger LOGGER = LoggerFactory.getLogger(EntityType.class);
    private final @Nullable EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;

    /**
     * A type made by {@code factory} (null for players, which only the server makes), {@code width}
     * by {@code height} blocks, with eyes at {@code eyeHeight}.
     */
    public EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** A new entity of this type in {@code level}, not yet added to it; null if it can't be made so. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Whether entities of this type can be made in {@code level} (not players, which only logging in makes). */
    public boolean canSpawn(Level level) {
        return factory != null;
    }

    /**
     * Makes an entity at pos, as a spawn egg or a stored mob does: its saved data from the stack's
     * {@code ENTITY_DATA} (when of this type) is loaded, then it is put on the block's centre (raised
     * onto a solid block there when {@code shouldOffsetY}; shapes are whole blocks here, so
     * {@code shouldOffsetYMore} adds nothing),
     * facing a random way, and added to the level. Null if it can't be made.
     */
    public @Nullable T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos,
            EntitySpawnReason reason, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        TypedEntityData<EntityType<?>> data = stack == null ? null : stack.get(DataComponents.ENTITY_DATA);
        if (data != null && data.type() == this) {
            try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(entity.problemPath(), LOGGER)) {
                entity.load(TagValueInput.create(reporter, level.registryAccess(), data.copyTagWithoutId()));
            }
        }
        double y = pos.getY();
        if (shouldOffsetY && !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
            y += 1.0;
        }
        entity.snapTo(pos.getX() + 0.5, y, pos.getZ() + 0.5, level.getRandom().nextInt(360), 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Makes an entity of {@code type} from its saved data, runs {@code postLoad} on it (which may
     * place it, or give null to drop it) and returns what that gave; the entity is not added to the
     * level. Passengers in the data are not loaded here.
     */
    public static @Nullable Entity loadEntityRecursive(EntityType<?> type, net.minecraft.nbt.CompoundTag tag, Level level,
            EntitySpawnReason reason, java.util.function.Function<Entity, @Nullable Entity> postLoad) {
        Entity entity = type.create(level, reason);
        if (entity == null) {
            return null;
        }
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(entity.problemPath(), LOGGER)) {
            entity.load(TagValueInput.create(reporter, level.registryAccess(), tag));
        }
        return postLoad.apply(entity);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    /** Builds an entity type (for mods' own entities). */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private float eyeHeight = -1.0F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /** The type; the eyes sit at 0.85 of the height unless set. */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, eyeHeight < 0.0F ? height * 0.85F : eyeHeight);
        }
    }

    /** Makes an entity of a type. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
