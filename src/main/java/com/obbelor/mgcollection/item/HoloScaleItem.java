package com.obbelor.mgcollection.item;

import net.minecraft.world.item.Item;

/**
 * Holo-Scale: a plain item with no behaviour of its own.
 */
public class HoloScaleItem extends Item {

    /**
     * Only passes the properties through to Item.
     */
    public HoloScaleItem(Properties properties) {
        super(properties);
    }
}
