// Stand-in for Minecraft's CreativeModeInventoryScreen: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/** The creative inventory; here it shows the player's inventory menu under the creative size. */
public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.empty());
        this.imageWidth = 195;
        this.imageHeight = 136;
    }
}
