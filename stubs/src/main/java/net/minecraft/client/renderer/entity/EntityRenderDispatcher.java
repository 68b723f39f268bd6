// Stand-in for Minecraft's EntityRenderDispatcher: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Picks the renderer for an entity: the one registered for its type, else players, other living
 * entities, everything else.
 */
public final class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> byType = new HashMap<>();
    private final AvatarRenderer players = new AvatarRenderer();
    private final LivingEntityRenderer<LivingEntity, LivingEntityRenderState> living = new LivingEntityRenderer<>() {
        @Override
        public LivingEntityRenderState createRenderState() {
            return new LivingEntityRenderState();
        }
    };
    private final EntityRenderer<Entity, EntityRenderState> plain = new EntityRenderer<>() {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };

    /** Makes and keeps the renderer of a type, as {@code EntityRenderersEvent.RegisterRenderers} asks. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        byType.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityRenderer<?, ?> registered = byType.get(entity.getType());
        if (registered != null) {
            return (EntityRenderer<? super T, ?>) registered;
        }
        if (entity instanceof Player) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) players;
        }
        if (entity instanceof LivingEntity) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) living;
        }
        return plain;
    }
}
