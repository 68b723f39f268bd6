// Stand-in for Minecraft's MenuProvider: only what mgcollection calls; the game can't be had here.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Makes a menu for a player to open, with its title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
