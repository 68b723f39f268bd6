package com.obbelor.mgcollection.feature.grave;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.block.GraveBlock;
import com.obbelor.mgcollection.block.GraveBlockEntity;
import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jspecify.annotations.Nullable;

/**
 * Leaves a grave where a player died, when the player has the grave setting on
 * and keepInventory is off.
 *
 * <ul>
 *   <li>The dropped items, plus the dropped XP, go into a {@link GraveBlock}
 *       entity instead of dropping into the world.</li>
 *   <li>The grave is placed at the death spot, or the nearest spot below or
 *       above it within {@link #SEARCH} blocks that is replaceable and has a
 *       sturdy floor. If no spot is found, the items are held by
 *       {@link GraveKeep} instead.</li>
 * </ul>
 * <p>
 * Dropped experience is taken at {@code LivingExperienceDropEvent} and kept in
 * {@link Pending}; it goes into the grave together with the items, and whatever
 * is still pending is given back at respawn.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class Graves {
    private Graves() {
    }

    /** How far each way the grave may be pushed from the death spot. */
    private static final int SEARCH = 64;

    @SubscribeEvent
    static void onDrops(LivingDropsEvent event) {
        // Any exception inside the guard is handled by MGErrors, so a failure here never stops the
        // death from going ahead with the normal drops.
        MGErrors.guard("Graves.onDrops", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)
                    || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            // This check matches the one in onExperience, so XP is held in Pending only when the
            // items would also go into a grave or GraveKeep.
            if (level.getGameRules().get(GameRules.KEEP_INVENTORY)
                    || !MGSettings.isOn(player, MGSettings.GRAVE)) {
                return;
            }

            List<ItemStack> stacks = new ArrayList<>();
            for (ItemEntity drop : event.getDrops()) {
                stacks.add(drop.getItem());
            }
            // With no items no grave is made, and any held XP stays in Pending until respawn gives
            // it back.
            if (stacks.isEmpty()) {
                return;
            }

            // place() has already written the grave block when it returns a spot, so the block
            // entity read below belongs to the new grave.
            BlockPos spot = place(level, player);
            if (spot == null) {
                // 墓を置ける場所が無い。落とさずに GraveKeep で預かる。
                GraveKeep.hold(player, stacks, Pending.take(player));
                // The drops are cleared only after GraveKeep has taken the stacks, so items are
                // never lost and never copied.
                event.getDrops().clear();
                player.sendSystemMessage(Component.translatable("message.mgcollection.grave.kept"));
                return;
            }

            BlockEntity found = level.getBlockEntity(spot);
            // If the block entity is not a grave, the drops stay in the event and fall as usual,
            // while the XP stays pending until respawn.
            if (!(found instanceof GraveBlockEntity grave)) {
                return;
            }
            // Pending.take removes the XP entry, so the same XP cannot be given again at respawn.
            grave.fill(stacks, Pending.take(player), player.getUUID(),
                    player.getGameProfile().name(), level.getGameTime());
            event.getDrops().clear();
            GraveWaypoints.add(player, spot);   // マップに墓マーカーを出す

            player.sendSystemMessage(Component.translatable(
                    "message.mgcollection.grave.made",
                    spot.getX(), spot.getY(), spot.getZ()));
        });
    }

    /**
     * 落ちる経験値を止めて、墓に入れるまで {@link Pending} で預かる。
     */
    @SubscribeEvent
    static void onExperience(LivingExperienceDropEvent event) {
        MGErrors.guard("Graves.onExperience", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (player.level().getGameRules().get(GameRules.KEEP_INVENTORY)
                    || !MGSettings.isOn(player, MGSettings.GRAVE)) {
                return;
            }
            // put overwrites any earlier amount for this player, so only the XP from the latest
            // death is held.
            Pending.put(player, event.getDroppedExperience());
            // Setting the drop to 0 stops XP orbs from spawning, so the XP exists only in Pending.
            event.setDroppedExperience(0);
        });
    }

    /**
     * Find a home for the grave and put it there.
     * <p>
     * Try the death block first, then one block down and one block up at a
     * time, up to {@link #SEARCH} blocks away. A candidate is accepted only when
     * the grave block is really there after the write.
     *
     * @return the block where the grave now stands, or {@code null}
     */
    private static @Nullable BlockPos place(ServerLevel level, ServerPlayer player) {
        BlockPos death = player.blockPosition();
        // Candidates go out evenly from the death spot: offset 0, then -1, +1, -2, +2 and so on,
        // up to 129 tries at SEARCH 64. Below is tried before above at each distance.
        for (int offset = 0; offset <= SEARCH; offset++) {
            for (int sign : offset == 0 ? new int[] {0} : new int[] {-1, 1}) {
                // footing() checks only the one block it is given. It does not look further for a
                // floor.
                BlockPos candidate = footing(level, death.offset(0, sign * offset, 0));
                if (candidate != null && put(level, player, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Accept {@code at} only when it lies inside the world, can be replaced, and
     * the block under it has a sturdy top face. At the bottom of the world no
     * floor is needed.
     */
    private static @Nullable BlockPos footing(ServerLevel level, BlockPos at) {
        // The lowest world row is never accepted, so the grave always has at least one block under
        // it.
        if (at.getY() <= level.getMinY() || at.getY() > level.getMaxY()
                || !level.getBlockState(at).canBeReplaced()) {
            return null;
        }
        BlockPos floor = at.below();
        // A floor on the lowest row is taken as it is, without testing whether it is sturdy.
        if (floor.getY() <= level.getMinY()) {
            return at;
        }
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)
                ? at : null;
    }

    private static boolean put(ServerLevel level, ServerPlayer player, BlockPos bottom) {
        BlockState state = ModBlocks.GRAVE.get().defaultBlockState()
                .setValue(GraveBlock.FACING, player.getDirection().getOpposite());
        // Flag 3 updates neighbours and sends the change to clients.
        return level.setBlock(bottom, state, 3)
                // 書き込んだ結果を読み戻して、本当に墓が置けたか確認する。
                && level.getBlockState(bottom).is(ModBlocks.GRAVE.get());
    }

    /**
     * Return everything to the player and empty the grave.
     */
    public static void giveBack(ServerPlayer player, GraveBlockEntity grave) {
        for (ItemStack stack : grave.items()) {
            // A copy is used because grave.empty() runs later, after the loop.
            ItemStack copy = stack.copy();
            EquipmentSlot slot = player.getEquipmentSlotForItem(copy);
            ItemStack worn = player.getItemBySlot(slot);
            // Main-hand items and items whose slot is already filled go into the inventory. If the
            // inventory is full they are dropped at the player.
            if (slot == EquipmentSlot.MAINHAND || !worn.isEmpty()) {
                // 装備枠が埋まっている（死んだ後に別の装備を付けた等）なら空きへ逃がす。
                if (!player.getInventory().add(copy)) {
                    player.drop(copy, false);
                }
            } else {
                player.setItemSlot(slot, copy);
            }
        }
        if (grave.experience() > 0) {
            player.giveExperiencePoints(grave.experience());
        }
        // The grave is emptied only after everything has been handed out.
        grave.empty();
        GraveWaypoints.remove(player, grave.getBlockPos());   // 回収したので地図の墓マーカーも消す
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        MGErrors.guard("Graves.onRespawn", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // This gives back XP that never went into a grave, for example when the player had no
            // items. take() returns 0 when nothing is held.
            int xp = Pending.take(player);
            if (xp > 0) {
                player.giveExperiencePoints(xp);
            }
        });
    }

    /** Dropped XP held until it goes into a grave or the player respawns. */
    private static final class Pending {
        /**
         * Held only in memory, keyed by UUID. Anything held here is lost if the server stops
         * before respawn.
         */
        private static final Map<UUID, Integer> XP = new HashMap<>();

        static void put(ServerPlayer player, int amount) {
            XP.put(player.getUUID(), amount);
        }

        static int take(ServerPlayer player) {
            Integer xp = XP.remove(player.getUUID());
            return xp == null ? 0 : xp;
        }
    }
}
