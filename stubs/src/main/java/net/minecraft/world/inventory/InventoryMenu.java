// Stand-in for Minecraft's InventoryMenu: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The player's own inventory window. Slots: 0 craft result, 1-4 crafting grid, 5-8 armour (head to
 * feet), 9-35 main storage, 36-44 hotbar, 45 off hand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        ResultContainer result = new ResultContainer();
        addSlot(new ResultSlot(result, 0, 154, 28));
        SimpleContainer grid = new Grid();
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, Inventory.SLOT_HEAD - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** The 2×2 crafting grid. */
    private static final class Grid extends SimpleContainer implements CraftingContainer {
        Grid() {
            super(4);
        }
    }
}
