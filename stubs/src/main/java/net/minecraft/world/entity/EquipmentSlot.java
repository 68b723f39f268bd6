// Stand-in for Minecraft's EquipmentSlot: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

/** Where a living entity holds or wears an item. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
