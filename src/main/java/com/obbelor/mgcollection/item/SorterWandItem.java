package com.obbelor.mgcollection.item;

import net.minecraft.world.item.Item;

/**
 * Sorter wand. All selection logic lives in the {@code PlayerInteractEvent} handlers in
 * {@code feature/sorter/SorterWand}: left-click sets corner A, right-click corner B, shift+left-click
 * saves the region onto a chest, shift+right-click toggles an overflow chest.
 */
public class SorterWandItem extends Item {

    /**
     * Only passes the properties through to Item; its clicks are handled by the SorterWand events.
     */
    public SorterWandItem(Properties properties) {
        super(properties);
    }
}
