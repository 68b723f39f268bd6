package com.obbelor.mgcollection.feature;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * A shulker box's contents, as shown in its tooltip.
 */
public record ShulkerPreview(List<ItemStack> items) implements TooltipComponent {}
