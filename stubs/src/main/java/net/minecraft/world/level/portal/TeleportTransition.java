// Stand-in for Minecraft's TeleportTransition: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a teleport takes an entity: the level, the spot, the motion and facing it has there, and what runs after. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostTeleportTransition postTeleportTransition) {
    /** Nothing more happens after the teleport. */
    public static final PostTeleportTransition DO_NOTHING = entity -> {
    };

    /** What runs on the entity once it has arrived. */
    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
