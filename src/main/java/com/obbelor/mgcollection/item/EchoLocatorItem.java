package com.obbelor.mgcollection.item;

import net.minecraft.world.item.Item;

/**
 * Echo Locator: a plain item with no behaviour of its own.
 */
public class EchoLocatorItem extends Item {

    /**
     * Only passes the properties through to Item.
     */
    public EchoLocatorItem(Properties properties) {
        super(properties);
    }
}
