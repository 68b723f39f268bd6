package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Tracks blocks players placed through {@link #remember} and takes them away again: on
 * {@code shift + right-click}, when the player walks out of range or into another dimension, or on
 * disconnect. In-memory only.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class PortableBlocks {

	/** Blocks more than this far from the placing player are taken back. */
	public static final int LEAVE_DISTANCE = 10;
	/**
	 * Server ticks run at 20 per second, so every tenth tick means twice a second; range checks
	 * lag a move by up to that long.
	 */
	private static final int CHECK_INTERVAL = 10; // ticks (~0.5 s)

	private PortableBlocks() {}

	/**
	 * A tracked placement. {@code pos} is where it was placed, but a falling block (e.g. an anvil) can
	 * drift down from it, so {@link #findBlock} re-locates it from there by {@code block}.
	 * {@code item} identifies the item it was placed with.
	 */
	public record Placement(ResourceKey<Level> dimension, BlockPos pos, Block block, Item item) {}

	/** Per-player list of their live placements. */
	private static final Map<UUID, List<Placement>> PLACED = new HashMap<>();

	/** Track a placement the player just made. */
	public static void remember(ServerPlayer player, Placement placement) {
		// The same placement can be added twice; each copy is a separate entry, and List.remove
		// takes out only one per call.
		PLACED.computeIfAbsent(player.getUUID(), k -> new ArrayList<>()).add(placement);
	}

	/** Remove every tracked block this player placed with {@code item} and stop tracking it. */
	public static void clearFor(ServerPlayer player, Item item) {
		List<Placement> list = PLACED.get(player.getUUID());
		if (list == null || !(player.level() instanceof ServerLevel here)) return;
		// Iterates over a copy because entries are removed from list inside the loop.
		for (Placement p : List.copyOf(list)) {
			if (p.item() != item) continue;
			// A placement in an unloaded or missing dimension is still untracked, but its block
			// stays in the world.
			ServerLevel level = here.getServer().getLevel(p.dimension());
			if (level != null) clear(level, p);
			list.remove(p);
		}
	}

	// ── Taking back ───────────────────────────────────────────────────────────

	/** Shift+right-click a tracked block to take it back. */
	@SubscribeEvent
	static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
		MGErrors.guard("PortableBlocks.onRightClick", () -> runOnRightClick(event));
	}

	private static void runOnRightClick(PlayerInteractEvent.RightClickBlock event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// Only shift-clicks are taken over; other clicks fall through to normal block use.
		if (!player.isShiftKeyDown()) return; // plain right-click still uses/opens the block
		List<Placement> list = PLACED.get(player.getUUID());
		if (list == null) return;
		for (Placement p : List.copyOf(list)) {
			// Matched through findBlock, so a block that fell from its placement point is taken back
			// where it now rests.
			if (!event.getPos().equals(findBlock(player.level(), p))) continue;
			if (!p.dimension().equals(player.level().dimension())) continue;
			// Cancelled for both hands, so the off-hand event cannot place or use anything, yet
			// only the main-hand event takes the block back.
			event.setCanceled(true); // don't open the block / place a held block
			if (event.getHand() == InteractionHand.MAIN_HAND) take(player, p, true);
			return;
		}
	}

	/**
	 * Breaking a tracked block is cancelled; the block is removed the tracked way instead (dropping any
	 * container contents) and no longer tracked.
	 */
	@SubscribeEvent
	static void onBreak(BreakBlockEvent event) {
		MGErrors.guard("PortableBlocks.onBreak", () -> runOnBreak(event));
	}

	private static void runOnBreak(BreakBlockEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		// Any player's tracked block is matched, not only the breaker's, and the loop stops at the
		// first match.
		for (Map.Entry<UUID, List<Placement>> entry : PLACED.entrySet()) {
			for (Placement p : List.copyOf(entry.getValue())) {
				if (!p.dimension().equals(level.dimension())) continue;
				// Matching is done through findBlock, so a block that fell from its placement
				// point is still recognised where it now rests.
				if (!event.getPos().equals(findBlock(level, p))) continue;
				event.setCanceled(true); // no normal break
				clear(level, p);         // remove the tracked block instead
				entry.getValue().remove(p);
				return;
			}
		}
	}

	// ── Walk-away ─────────────────────────────────────────────────────────────

	/** Every {@link #CHECK_INTERVAL} ticks: take back any of a player's blocks they've walked out of range of. */
	@SubscribeEvent
	static void onServerTick(ServerTickEvent.Post event) {
		MGErrors.guard("PortableBlocks.onServerTick", () -> runOnServerTick(event));
	}

	private static void runOnServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Ticks whose count is not a multiple of CHECK_INTERVAL, and ticks with nothing tracked,
		// return before any player is visited.
		if (server.getTickCount() % CHECK_INTERVAL != 0 || PLACED.isEmpty()) return;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			List<Placement> list = PLACED.get(player.getUUID());
			if (list == null || list.isEmpty()) continue;
			for (Placement p : List.copyOf(list)) {
				boolean same = p.dimension().equals(player.level().dimension());
				// closerThan is a strict Euclidean distance check from the placement point, so a
				// block 10 blocks away counts as out of range.
				boolean near = same && player.blockPosition().closerThan(p.pos(), LEAVE_DISTANCE);
				// take removes the placement from list, which is why the loop walks a copy.
				if (!near) take(player, p, false); // out of range / other dimension → take back
			}
		}
	}

	// ── Disconnect ────────────────────────────────────────────────────────────

	/** On disconnect remove every block the player placed and stop tracking them. */
	@SubscribeEvent
	static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		List<Placement> list = PLACED.remove(player.getUUID());
		if (list == null) return;
		for (Placement p : list) {
			// Only the player's current level is searched here, so placements in other dimensions
			// are untracked without being cleared.
			if (player.level() instanceof ServerLevel level) clear(level, p);
		}
	}

	// ── Core ──────────────────────────────────────────────────────────────────

	/**
	 * Take a tracked placement back: remove the in-world block and stop tracking it. The tracking entry
	 * is cleared even when the block is already gone; the pickup sound plays only when {@code announce}
	 * is set and the block was found.
	 */
	private static void take(ServerPlayer player, Placement placement, boolean announce) {
		boolean found = false;
		if (player.level() instanceof ServerLevel here) {
			ServerLevel level = here.getServer().getLevel(placement.dimension());
			if (level != null) found = clear(level, placement);
		}

		// Always untrack — even when the block is gone, so no dead entry stays behind.
		List<Placement> list = PLACED.get(player.getUUID());
		if (list != null) list.remove(placement);
		// When nothing was found, the entry has still been removed above, so no dead entry is
		// left.
		if (!found) return; // the block wasn't where we expected — nothing removed, no sound

		if (announce && player.level() instanceof ServerLevel level) {
			level.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP,
					SoundSource.PLAYERS, 0.6F, 1.6F);
		}
	}

	/**
	 * Delete the tracked block from the world, dropping a container's contents first, or discard it if
	 * it's still falling. Returns whether the block was found.
	 */
	private static boolean clear(ServerLevel level, Placement placement) {
		BlockPos at = findBlock(level, placement);
		if (at == null) return clearFalling(level, placement); // not in the block grid: maybe still falling
		BlockState state = level.getBlockState(at);
		if (level.getBlockEntity(at) instanceof Container container) {
			// Contents are dropped before removal, since removeBlock would otherwise destroy the
			// block entity with its items.
			Containers.dropContents(level, at, container); // keep the stored items
		}
		level.removeBlock(at, false);
		// Level event 2001 plays the break effect for the given block state id.
		level.levelEvent(2001, at, Block.getId(state)); // break particles + sound
		return true;
	}

	/**
	 * Where the tracked block now sits — search down from its placement point: the first matching block
	 * on the way down is it. Stops at the first non-matching, non-free block so an unrelated block can
	 * never be grabbed; a free gap passes through, so a fallen block is followed to rest.
	 */
	private static @Nullable BlockPos findBlock(ServerLevel level, Placement placement) {
		BlockPos.MutableBlockPos cursor = placement.pos().mutable();
		// The search stops at the world's minimum Y, so a free column down to the bottom ends in
		// null.
		while (cursor.getY() >= level.getMinY()) {
			BlockState state = level.getBlockState(cursor);
			if (sameFamily(state, placement.block())) return cursor.immutable(); // the block itself
			// A solid unrelated block ends the search, so nothing below it is ever taken.
			if (!FallingBlock.isFree(state)) return null; // an unrelated block — not ours to take
			cursor.move(Direction.DOWN); // a free gap — follow it down
		}
		return null;
	}

	/**
	 * Discard every {@link FallingBlockEntity} of the tracked family in the column at and below the
	 * placement. Returns whether any was found.
	 */
	private static boolean clearFalling(ServerLevel level, Placement placement) {
		BlockPos at = placement.pos();
		// The box spans from the world floor up to two blocks above the placement, covering a
		// block that has just started falling.
		AABB column = new AABB(at.getX(), level.getMinY(), at.getZ(), at.getX() + 1, at.getY() + 2,
				at.getZ() + 1);
		boolean found = false;
		for (FallingBlockEntity falling : level.getEntitiesOfClass(FallingBlockEntity.class, column)) {
			if (!sameFamily(falling.getBlockState(), placement.block())) continue;
			falling.discard();
			found = true;
		}
		return found;
	}

	/** Every anvil variant matches a tracked anvil (a damaged anvil is a different block). Other
	 * blocks match exactly. */
	private static boolean sameFamily(BlockState state, Block block) {
		if (block == Blocks.ANVIL) {
			// Anvils take damage when they land, so the chipped and damaged forms must still match
			// the tracked block.
			return state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL) || state.is(Blocks.DAMAGED_ANVIL);
		}
		return state.is(block);
	}

	/** Live trackings. */
	static Iterator<Map.Entry<UUID, List<Placement>>> entries() {
		return PLACED.entrySet().iterator();
	}
}
