// Stand-in for Minecraft's ResultContainer: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** The one slot holding a crafting result. */
public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
