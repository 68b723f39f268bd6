// Stand-in for Minecraft's ContainerScreen: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

/** The chest screen: the chest's rows above the player's inventory. */
public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        int rows = (menu.slots.size() - 36) / 9;
        this.imageHeight = 114 + rows * 18;
    }
}
