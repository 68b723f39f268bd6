/*
 * Spawns an oak boat on the fluid block the player aims at, after checking through PortableBoat
 * that the player has no boat yet. It then records the new boat there, so the next use is refused.
 * All spawning happens on the server inside MGErrors.guard, and the item always answers SUCCESS.
 */
package com.obbelor.mgcollection.item;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.PortableBoat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A portable boat. Right-clicking fluid spawns an oak boat on it, unless the player already has one.
 * See {@link PortableBoat}.
 */
public class PortableBoatItem extends Item {

    /** Distance at which the aimed-at fluid is picked. */
    private static final double REACH = 5.0;

    public PortableBoatItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Client calls stop here with SUCCESS; only the server side checks, spawns and records.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        MGErrors.guard("PortableBoatItem.use", () -> {
            // Only one boat per player at a time.
            if (PortableBoat.boatOf(serverLevel, serverPlayer) != null) {
                return;
            }

            // The true argument lets the ray stop on fluid, so aiming at water within 5 blocks
            // hits the water block rather than the floor below it.
            HitResult hit = player.pick(REACH, 1.0f, true);
            if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
                return;
            }
            // Only on a fluid.
            BlockPos pos = blockHit.getBlockPos();
            if (serverLevel.getFluidState(pos).isEmpty()) {
                return;
            }

            Entity entity = EntityTypes.OAK_BOAT.create(serverLevel, EntitySpawnReason.SPAWN_ITEM_USE);
            if (entity == null) {
                return;
            }

            // The boat sits at the bottom centre of the block above the fluid, facing the player's
            // yaw with zero pitch: fluid at (10,62,-4) gives (10.5, 63.0, -3.5).
            Vec3 at = Vec3.atBottomCenterOf(pos.above());
            entity.snapTo(at.x, at.y, at.z, player.getYRot(), 0.0f);
            serverLevel.addFreshEntity(entity);
            // The player's old record is cleared before the new boat is remembered.
            PortableBoat.clearFor(serverPlayer);
            PortableBoat.remember(serverPlayer, entity);
        });

        // The stack is left untouched.
        return InteractionResult.SUCCESS;
    }
}
