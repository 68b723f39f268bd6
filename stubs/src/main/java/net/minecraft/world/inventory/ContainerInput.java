// Stand-in for Minecraft's ContainerInput: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.inventory;

/** The kinds of click on a menu slot, with their wire numbers. */
public enum ContainerInput {
    PICKUP(0),
    QUICK_MOVE(1),
    SWAP(2),
    CLONE(3),
    THROW(4),
    QUICK_CRAFT(5),
    PICKUP_ALL(6);

    private final int id;

    ContainerInput(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
