/*
 * Registers the torch arrow's entity type in a deferred entity-type register; the holder resolves
 * only once that register has been attached to the mod event bus.
 */
package com.obbelor.mgcollection.entity;

import static com.obbelor.mgcollection.MGCollection.MODID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 实体类型的延迟注册表。
 */
public final class ModEntityTypes {
    /**
     * Only static holders; never instantiated.
     */
    private ModEntityTypes() {}

    /**
     * Every entry is registered under MODID, and each builder's resource key is made from the id
     * this register passes in.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /** たいまつの矢: arrow-sized, with its eyes near the bottom like a vanilla arrow. */
    public static final DeferredHolder<EntityType<?>, EntityType<TorchArrowEntity>> TORCH_ARROW =
            ENTITY_TYPES.register("torch_arrow", id -> EntityType.Builder
                    .<TorchArrowEntity>of(TorchArrowEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).eyeHeight(0.13F)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
}
