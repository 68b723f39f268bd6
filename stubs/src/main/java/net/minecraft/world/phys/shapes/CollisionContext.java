// Stand-in for Minecraft's CollisionContext: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys.shapes;

/** Who asks for a block's shape; shapes here do not depend on the asker. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
