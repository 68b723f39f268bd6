// Stand-in for Minecraft's TooltipComponent: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory.tooltip;

/** Data for a picture in an item's tooltip. */
public interface TooltipComponent {
}
