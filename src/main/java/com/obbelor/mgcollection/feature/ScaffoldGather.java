package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.jspecify.annotations.Nullable;

/**
 * Gathers scaffolding drops at the block the player broke: the player's own break, and every scaffolding
 * block that drops nearby shortly after it (the collapse that follows).
 */
@EventBusSubscriber(modid = "mgcollection")
public final class ScaffoldGather {
    /** Game ticks between drops for them to still count as one collapse. */
    private static final int WINDOW = 40;

    /** How far from the origin a collapsing block may be. */
    private static final double REACH = 4.0D * 12.0D;

    //non-instantiable
    private ScaffoldGather() {}

    /** Where the last player-broken scaffolding was, null before the first. */
    private static @Nullable BlockPos origin;

    /**
     * Recorded, but never compared: a collapse is joined by time and distance alone, whoever broke
     * it.
     */
    private static @Nullable UUID who;
    /**
     * Game time of the last gathered drop, not of the first break, so a collapse that keeps going
     * extends its own window.
     */
    private static long at;

    @SubscribeEvent
    static void onDrops(BlockDropsEvent event) {
        MGErrors.guard("ScaffoldGather.onDrops", () -> {
            if (!event.getState().is(Blocks.SCAFFOLDING)) return;
            if (!(event.getLevel() instanceof ServerLevel level)) return;

            BlockPos pos = event.getPos();
            long now = level.getGameTime();

            if (event.getBreaker() instanceof ServerPlayer player) {
                // A player with the setting off leaves the earlier origin in place, so a nearby
                // collapse can still join that older window.
                if (!MGSettings.isOn(player, MGSettings.SCAFFOLD_GATHER)) return;
                origin = pos;
                who = player.getUUID();
                at = now;
            } else {
                //no player broke this one: gather it only if it follows a recent break nearby
                if (origin == null || who == null) return;
                // A gap of exactly 40 ticks still counts.
                if (now - at > WINDOW) return;
                // The reach of 48 blocks is measured from the origin's centre to the dropping
                // block's centre.
                if (!origin.closerToCenterThan(Vec3.atCenterOf(pos), REACH)) return;
            }

            // The collapse's drops all go to the origin block rather than falling where each block
            // dropped.
            Vec3 to = Vec3.atCenterOf(origin);
            for (ItemEntity item : event.getDrops()) {
                item.setPos(to.x, to.y, to.z);
                item.setDeltaMovement(Vec3.ZERO);
            }

            // Each gathered drop refreshes the window.
            at = now;
        });
    }
}
