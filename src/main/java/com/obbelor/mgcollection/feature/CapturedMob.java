package com.obbelor.mgcollection.feature;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.TypedEntityData;

/**
 * Tooltip data for a captured mob: its {@code EntityType<?>}-typed entity data.
 */
public record CapturedMob(TypedEntityData<EntityType<?>> data) implements TooltipComponent {
}
