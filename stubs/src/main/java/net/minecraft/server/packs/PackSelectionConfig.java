// Stand-in for Minecraft's PackSelectionConfig: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** Whether a pack is always on, where it goes in the list, and whether it can be moved. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}
