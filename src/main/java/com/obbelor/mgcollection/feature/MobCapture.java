package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGCollection;
import com.obbelor.mgcollection.item.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * The empty/full mob-capture transaction: refuse an uncapturable mob, convert an empty capture
 * into a full one (snapshotting the mob), and turn a full capture back into its mob (releasing
 * effects + granting a fresh empty).
 */
public final class MobCapture {

	/**
	 * Holds static helpers only.
	 */
	private MobCapture() {}

	/** Particles for capturing and releasing. */
	private static final ParticleOptions SUCK  = ParticleTypes.REVERSE_PORTAL;
	private static final ParticleOptions BURST = ParticleTypes.PORTAL;

	// ── Refusal ───────────────────────────────────────────────────────────────

	/** A refusal reason if the mob can't be captured, or empty if it can. */
	public static Optional<Component> refuse(Mob mob) {
		EntityType<?> type = mob.getType();
		// Bosses never capture, whatever their state.
		if (type == EntityTypes.ENDER_DRAGON || type == EntityTypes.WITHER) {
			// Checked first, so a boss gets this reason even when it also rides something or
			// cannot spawn here.
			return Optional.of(Component.translatable("message.mgcollection.capture.boss"));
		}
		// A mob riding something or carrying passengers can't be captured.
		if (mob.isPassenger() || !mob.getPassengers().isEmpty()) {
			return Optional.of(Component.translatable("message.mgcollection.capture.riding"));
		}
		// Refuse types that can't spawn in this level.
		if (!type.canSpawn(mob.level())) {
			return Optional.of(Component.translatable("message.mgcollection.capture.no_spawn"));
		}
		return Optional.empty();
	}

	// ── Transaction ───────────────────────────────────────────────────────────

	/** Convert one empty capture into a full one holding {@code mob}. */
	public static void capture(ServerLevel level, Player player, ItemStack empty, Mob mob) {
		ItemStack full = new ItemStack(ModItems.MOB_CAPTURE_FULL.get());
		full.set(DataComponents.ENTITY_DATA,
				TypedEntityData.of(mob.getType(), snapshot(mob)));
		// Carry a custom name over into the item's name.
		if (mob.hasCustomName()) {
			full.set(DataComponents.CUSTOM_NAME,
					Component.translatable("item.mgcollection.mob_capture_full.named", mob.getName()));
		}
		// Effects are sent while the mob is still in the world, because they read its position and
		// size.
		suckEffect(level, mob);
		// The mob is removed before the item is given, and the empty capture is used up last;
		// capture itself does not check refuse, so callers must.
		mob.discard();
		give(player, full);
		empty.shrink(1);
	}

	// Fields that mustn't carry over onto the released mob: position, motion, rotation, fall and
	// ground state, portal cooldown, UUID, passengers, leash and brain.
	private static final String[] FORGET =
			{ "Pos", "Motion", "Rotation", "fall_distance", "OnGround", "PortalCooldown",
					"UUID", "Passengers", "leash", "Brain" };

	/** The mob's full state as a spawn-data CompoundTag, minus the {@link #FORGET} fields. */
	private static CompoundTag snapshot(Mob mob) {
		// The collector logs any problems met while saving and is closed when this block exits.
		try (var reporter = new ProblemReporter.ScopedCollector(mob.problemPath(), MGCollection.LOGGER)) {
			TagValueOutput out = TagValueOutput.createWithContext(reporter, mob.registryAccess());
			mob.saveWithoutId(out);
			CompoundTag tag = out.buildResult();
			// Stripping these keys means a released mob gets a fresh UUID and place, instead of
			// clashing with or returning to the captured one.
			for (String key : FORGET) tag.remove(key);
			return tag;
		}
	}

	/** The entity type stored in a full capture, or empty. */
	public static Optional<EntityType<?>> storedType(ItemStack stack) {
		return stored(stack).map(TypedEntityData::type);
	}

	/** The stored mob (type + snapshot), or empty for an empty capture. */
	public static Optional<TypedEntityData<EntityType<?>>> stored(ItemStack stack) {
		return Optional.ofNullable(stack.get(DataComponents.ENTITY_DATA));
	}

	/**
	 * Turn a full capture back into its mob at {@code pos}. Returns false (consuming nothing) if the
	 * capture holds nothing, the type can't spawn in this world, or spawning fails.
	 */
	public static boolean release(ServerLevel level, Player player, ItemStack filled, BlockPos pos,
								   boolean movedUp) {
		Optional<EntityType<?>> storedType = storedType(filled);
		// Returns before anything is consumed, so a capture whose type cannot spawn here stays
		// full in the player's hand.
		if (storedType.isEmpty() || !storedType.get().canSpawn(level)) return false;

		Entity spawned = storedType.get().spawn(level, filled, player, pos, EntitySpawnReason.SPAWN_ITEM_USE,
				true, movedUp);
		if (spawned == null) return false; // spawning failed — don't consume the capture

		burstEffect(level, spawned);
		// The fresh empty capture is handed out before the full one shrinks, so the player never
		// ends up with neither.
		give(player, new ItemStack(ModItems.MOB_CAPTURE.get()));
		filled.shrink(1);
		return true;
	}

	// ── Effects & helpers ─────────────────────────────────────────────────────

	/** Particles pulled in around the mob plus a teleport sound. */
	private static void suckEffect(ServerLevel level, Mob mob) {
		// Spread grows with the mob's box size: a 0.6-wide mob gets 0.6×0.8+0.4 = 0.88 blocks
		// horizontally.
		double spread  = mob.getBbWidth() * 0.8 + 0.4;
		double spreadY = mob.getBbHeight() * 0.5 + 0.2;
		level.sendParticles(SUCK, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(),
				40, spread, spreadY, spread, 0.0);
		level.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
				SoundSource.PLAYERS, 0.7F, 1.5F);
	}

	/** Particles bursting out around the released mob plus a lower teleport sound. */
	private static void burstEffect(ServerLevel level, Entity spawned) {
		double spread = spawned.getBbWidth() * 0.5 + 0.2;
		level.sendParticles(BURST, spawned.getX(), spawned.getY() + spawned.getBbHeight() * 0.5,
				spawned.getZ(), 40, spread, spread, spread, 0.4);
		level.playSound(null, spawned.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
				SoundSource.PLAYERS, 0.7F, 0.8F);
	}

	/** Put {@code stack} in the player's inventory, or drop it at their feet if it's full. */
	private static void give(Player player, ItemStack stack) {
		// A stack the inventory cannot fully take is dropped at the player's feet, so the item is
		// never lost.
		if (!player.getInventory().add(stack)) {
			player.drop(stack, false);
		}
	}

	/** The clicked block if it has no collision shape, else {@code offset}. */
	public static BlockPos placeAt(Level level, BlockPos clicked, BlockPos offset) {
		// A block with no collision shape, like grass, is replaced in place; a solid block sends
		// the spawn to offset.
		return level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty() ? clicked
				: offset;
	}
}
