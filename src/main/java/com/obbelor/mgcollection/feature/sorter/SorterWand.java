package com.obbelor.mgcollection.feature.sorter;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.SorterViewPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The sorter wand: pick the corners of an area, and make a chest the sorter for it.
 *
 * <ul>
 *   <li><b>Left-click a block</b> — point A.</li>
 *   <li><b>Right-click a block</b> — point B.</li>
 *   <li><b>Shift + left-click a chest</b> — make it a sorter: the region is the bounding box of A and B.
 *       On a chest that already is a sorter, this turns it off.</li>
 *   <li><b>Shift + right-click a chest</b> — toggle that chest as an overflow chest.</li>
 * </ul>
 *
 * <p>All transient state is held in maps and dropped on logout.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class SorterWand {

    private SorterWand() {}

    /** A player's two corners and the overflow chests picked so far. */
    private record Selection(@Nullable BlockPos a, @Nullable BlockPos b, List<BlockPos> overflow) {
        static final Selection EMPTY = new Selection(null, null, List.of());
    }

    /**
     * Keyed by player UUID; an absent entry reads as Selection.EMPTY, so no player needs an entry
     * before their first click.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
    /**
     * A sorter whose owner is someone else, waiting for a second shift-click to take it over.
     * The first shift-click only warns — a stranger's storage should not be repurposed by one misclick.
     */
    private static final Map<UUID, BlockPos> PENDING = new HashMap<>();

    /**
     * Never returns null: a player with nothing picked gets the empty selection.
     */
    private static Selection selection(ServerPlayer player) {
        return SELECTIONS.getOrDefault(player.getUUID(), Selection.EMPTY);
    }

    private static void put(ServerPlayer player, Selection selection) {
        SELECTIONS.put(player.getUUID(), selection);
    }

    /**
     * Blocks within this distance count as aimed at when the overlay looks for a saved sorter.
     */
    private static final double REACH = 8.0;
    /** Ticks between the overlay's resends while the wand is held. */
    private static final int SHOW_INTERVAL = 10;

    // A handler that fails is reported to the player instead of failing silently.
    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // guarded returns false when the handler threw; only a server player is told, since the
        // client side has no one to message.
        if (!MGErrors.guarded("SorterWand.onRightClick", () -> runOnRightClick(event))
                && event.getEntity() instanceof ServerPlayer player) {
            say(player, "message.mgcollection.sorter.broken");
        }
    }

    private static void runOnRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.getMainHandItem().is(ModItems.SORTER_WAND.get())) {
            return;
        }
        // Cancelled before the hand check so that neither hand's event reaches the chest or block
        // while the wand is held.
        event.setCanceled(true);
        // The off-hand event for the same click is cancelled too, but only the main hand acts.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        handleRightClick(player, event.getPos());
    }

    private static void handleRightClick(ServerPlayer player, BlockPos pos) {
        Selection current = selection(player);
        if (player.isShiftKeyDown()) {
            if (!SorterChests.isChest(player.level(), pos)) {
                say(player, "message.mgcollection.sorter.not_chest");
                return;
            }
            // Both halves of a double chest resolve to one anchor, so the overflow list holds each
            // chest once and a second click removes it.
            BlockPos anchor = SorterChests.anchor(player.level(), pos);
            // Rebuilt, never mutated: the stored list may be immutable.
            List<BlockPos> overflow = new ArrayList<>(current.overflow());
            // Toggle: a chest already listed is taken out, otherwise added; the count sent is the
            // size after the change.
            if (overflow.remove(anchor)) {
                say(player, "message.mgcollection.sorter.overflow_removed", overflow.size());
            } else {
                overflow.add(anchor);
                say(player, "message.mgcollection.sorter.overflow_added", overflow.size());
            }
            put(player, new Selection(current.a(), current.b(), overflow));
            return;
        }
        // A plain right-click only moves corner B; A and the overflow list are kept.
        put(player, new Selection(current.a(), pos, current.overflow()));
        sayCorner(player, "message.mgcollection.sorter.point_b", pos, current.a());
    }

    /**
     * Make the pointed chest the sorter, or turn off one that already is.
     *
     * <p>A corner that was not picked falls back to the chest's stored range. The region must not exceed
     * the volume limit.
     */
    private static void applyOrUnset(ServerPlayer player, BlockPos pos, Selection current) {
        // Turning off keeps the stored range and overflow, so a later shift-click with no corners
        // picked can restore the sorter from it.
        SorterConfig config = SorterChests.configOf(player.level(), pos);
        if (config.sorter()) {
            // Already a sorter: toggle it off.
            SorterChests.setConfig(player.level(), pos, config.asSorter(false));
            say(player, "message.mgcollection.sorter.unset");
            return;
        }
        // A picked corner wins; otherwise the stored range is used.
        BlockPos newA = current.a() != null ? current.a() : (config.hasRange() ? config.min() : null);
        BlockPos newB = current.b() != null ? current.b() : (config.hasRange() ? config.max() : null);
        if (newA == null || newB == null) {
            say(player, "message.mgcollection.sorter.need_range");
            return;
        }
        long volume = SorterChests.volumeOf(newA, newB);
        // 32768 blocks is the limit, for example 32 × 32 × 32; a volume of exactly 32768 is
        // allowed.
        if (volume > SorterChests.MAX_VOLUME) {
            say(player, "message.mgcollection.sorter.too_big", volume, SorterChests.MAX_VOLUME);
            return;
        }
        // A sorter is somebody's storage. Reclaiming one's own takes a single shift-click;
        // anybody else's needs two, so a stranger's chest is not repurposed by one misclick.
        String me = player.getGameProfile().name();
        // PENDING matches only the same position, so warning on one chest and then clicking
        // another warns again instead of taking it over.
        if (!config.owner().isEmpty() && !config.owner().equals(me) && !pos.equals(PENDING.get(player.getUUID()))) {
            PENDING.put(player.getUUID(), pos);
            say(player, "message.mgcollection.sorter.other_owner", config.owner());
            return;
        }
        // Any successful apply clears a pending takeover, so a stale confirmation cannot carry
        // over to a later click.
        PENDING.remove(player.getUUID());

        // The overflow list comes from the player's selection as it stands; an empty selection
        // saves an empty list.
        SorterConfig applied = config.asSorter(true).withRange(newA, newB, current.overflow()).withOwner(me);
        SorterChests.setConfig(player.level(), pos, applied);
        // The target count needs a ServerLevel; otherwise 0 is reported.
        int targets = player.level() instanceof ServerLevel level ? SorterChests.targetCount(level, applied, pos) : 0;
        say(player, "message.mgcollection.sorter.applied", targets, current.overflow().size());
    }

    @SubscribeEvent
    static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        // Same contract as onRightClick above: guarded and announced.
        if (!MGErrors.guarded("SorterWand.onLeftClick", () -> runOnLeftClick(event))
                && event.getEntity() instanceof ServerPlayer player) {
            say(player, "message.mgcollection.sorter.broken");
        }
    }

    private static void runOnLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.getMainHandItem().is(ModItems.SORTER_WAND.get())) {
            return;
        }
        // Cancelled for every action so the wand never breaks the clicked block.
        event.setCanceled(true);
        // Every action is cancelled, but only START acts, so a click is handled once.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        BlockPos pos = event.getPos();
        Selection current = selection(player);
        if (player.isShiftKeyDown()) {
            if (!SorterChests.isChest(player.level(), pos)) {
                say(player, "message.mgcollection.sorter.not_chest");
                return;
            }
            applyOrUnset(player, pos, current);
            return;
        }
        // A plain left-click only moves corner A; B and the overflow list are kept.
        put(player, new Selection(pos, current.b(), current.overflow()));
        sayCorner(player, "message.mgcollection.sorter.point_a", pos, current.b());
    }

    /** Report a corner and, once both exist, the volume it spans — with a warning when over the limit. */
    private static void sayCorner(ServerPlayer player, String key, BlockPos pos, @Nullable BlockPos other) {
        if (other == null) {
            say(player, key, pos.toShortString());
            return;
        }
        long volume = SorterChests.volumeOf(pos, other);
        // Over the limit the corners are still stored; only the message changes, the check itself
        // happens on apply.
        say(player, volume > SorterChests.MAX_VOLUME
                ? "message.mgcollection.sorter.corner_over" : "message.mgcollection.sorter.corner_size",
                pos.toShortString(), volume, SorterChests.MAX_VOLUME);
    }

    /** Send the selection overlay: the two corners, the overflow chests and the saved region of the chest aimed at. */
    static void showTo(ServerPlayer player) {
        Selection current = selection(player);

        // A saved sorter pointed at — send its region too.
        SorterViewPayload.Saved saved = SorterViewPayload.Saved.NONE;
        boolean hasSaved = false;
        // false excludes fluids, so the ray stops at solid blocks such as chests.
        HitResult hit = player.pick(REACH, 1.0f, false);
        if (hit instanceof BlockHitResult block) {
            SorterConfig config = SorterChests.configOf(player.level(), block.getBlockPos());
            if (config.sorter() && config.hasRange()) {
                saved = new SorterViewPayload.Saved(config.min(), config.max(), config.overflow());
                hasSaved = true;
            }
        }

        // The payload has no null corners: a missing corner is sent as a false flag with
        // BlockPos.ZERO, which the flag marks as meaningless.
        PacketDistributor.sendToPlayer(player, new SorterViewPayload(
                current.a() != null, current.a() == null ? BlockPos.ZERO : current.a(),
                current.b() != null, current.b() == null ? BlockPos.ZERO : current.b(),
                current.overflow(), hasSaved, saved));
    }

    /** While the wand is in the main hand, the overlay is resent twice a second, so it follows the aim. */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % SHOW_INTERVAL == 0
                && player.getMainHandItem().is(ModItems.SORTER_WAND.get())) {
            MGErrors.guard("SorterWand.onPlayerTick", () -> showTo(player));
        }
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both maps are dropped on logout, so a pending takeover never survives a reconnect.
        SELECTIONS.remove(event.getEntity().getUUID());
        PENDING.remove(event.getEntity().getUUID());
    }

    private static void say(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args));
    }
}
