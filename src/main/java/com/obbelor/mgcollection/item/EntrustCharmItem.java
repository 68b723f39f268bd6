package com.obbelor.mgcollection.item;

import net.minecraft.world.item.Item;

/**
 * Entrust Charm: a plain item with no behaviour of its own.
 */
public class EntrustCharmItem extends Item {

    /**
     * Only passes the properties through to Item.
     */
    public EntrustCharmItem(Properties properties) {
        super(properties);
    }
}
