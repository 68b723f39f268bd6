package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/**
 * Names the creature a mob spawner item spawns in its tooltip, read from the item's stored block
 * entity data.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientSpawnerTooltip {

    private ClientSpawnerTooltip() {
    }

    @SubscribeEvent
    static void onGather(RenderTooltipEvent.GatherComponents event) {
        MGErrors.guard("ClientSpawnerTooltip.onGather", () -> {
            if (!event.getItemStack().is(Items.SPAWNER)) {
                return;
            }
            TypedEntityData<BlockEntityType<?>> data = event.getItemStack().get(DataComponents.BLOCK_ENTITY_DATA);
            if (data == null) {
                // No stored spawner data.
                return;
            }

            Identifier id = spawnedType(data.copyTagWithoutId());
            if (id == null) {
                return;
            }

            // Falls back to the raw id for entity types not in the registry.
            Component label = BuiltInRegistries.ENTITY_TYPE.get(id)
                    .map(holder -> holder.value().getDescription())
                    .orElse(Component.literal(id.toString()));

            // Inserted right after the item name.
            event.getTooltipElements().add(Math.min(1, event.getTooltipElements().size()),
                    Either.left(Component.translatable("tooltip.mgcollection.spawner", label)));
        });
    }

    private static Identifier spawnedType(CompoundTag tag) {
        // SpawnData.entity.id; null when missing or not a valid identifier.
        CompoundTag spawnData = tag.getCompoundOrEmpty("SpawnData");
        CompoundTag entity = spawnData.getCompoundOrEmpty("entity");
        String id = entity.getStringOr("id", "");
        return id.isEmpty() ? null : Identifier.tryParse(id);
    }
}
