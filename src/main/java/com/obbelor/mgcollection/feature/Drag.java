package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGCollection;
import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.DragStatePayload;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Picks up a living mob or a block and carries it just behind the player until it's put down.
 *
 * <p>A carried mob floats with its AI off and is made invulnerable while held. A carried block
 * is removed from the world, together with its block entity data, and shown as a scaled-down
 * block display following the player. Death and logging out force the load down where the
 * player is.
 *
 * <p>The load is recorded in the player's persisted data under "mgcollection_drag"; carried
 * entities carry their owner's UUID under the same key.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class Drag {
    /**
     * Key in the player's persisted data, and also the key on a carried entity that holds its
     * owner's UUID (OWNER reuses this string).
     */
    private static final String ROOT = "mgcollection_drag";
    private static final String STATE = "state";
    private static final String CONTENTS = "contents";
    private static final String MOB = "mob";

    /** On a carried entity: which player claimed it. */
    private static final String OWNER = ROOT;

    // What we changed on a mob, so we can turn it back and leave it how we found it.
    private static final String STOPPED_AI = ROOT + "_ai";
    private static final String SHIELDED = ROOT + "_shield";

    /**
     * Pick and search reach in blocks, shared by targeting a mob, picking a block and choosing a
     * spot to set something down.
     */
    private static final double REACH = 4.5;
    /**
     * Number of block positions tried upward from the feet, from feet.above(0) to feet.above(7).
     */
    private static final int SEARCH_UP = 8;

    // The ghost: a block scaled down so it's clear it isn't the thing in the world.
    private static final float SCALE = 0.8F;

    // Where a held thing sits relative to the player.
    private static final double BEHIND = 0.45;
    /**
     * Sideways offset for the held thing; at 0.0 the leftX and leftZ terms in behind() add
     * nothing.
     */
    private static final double LEFT = 0.0;
    private static final double ON_BACK = 0.75;

    /**
     * Ticks the display takes to move to each new position, so it glides instead of jumping.
     */
    private static final int SMOOTH = 1;

    private Drag() {
    }

    // --- state ---

    private static CompoundTag persisted(Player player) {
        // "PlayerPersisted" is the sub-tag NeoForge carries over when a player is cloned on
        // respawn, so a load stored here survives death.
        return player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
    }

    private static CompoundTag load(Player player) {
        return persisted(player).getCompoundOrEmpty(ROOT);
    }

    private static void setLoad(Player player, @Nullable CompoundTag carry) {
        // May be a detached empty compound when nothing was stored yet, which is why it is put
        // back below.
        CompoundTag root = persisted(player);

        // An empty carry counts as nothing held, so the key is removed rather than stored empty;
        // dragging() relies on this.
        if (carry == null || carry.isEmpty()) {
            root.remove(ROOT);
        } else {
            root.put(ROOT, carry);
        }

        // Needed because the compound read above may not be attached to the persistent data yet.
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, root);

        // Every change to the load is pushed to the client here, so callers don't have to send it
        // themselves.
        tell(player);
    }

    /**
     * Tells this player's client what it is carrying, or that it has let go.
     */
    private static void tell(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new DragStatePayload(label(serverPlayer)));
        }
    }

    /**
     * What this player is carrying, as a description id. An empty string means nothing,
     * or a carried mob that can't be found in the player's level.
     */
    private static String label(ServerPlayer player) {
        CompoundTag carry = load(player);

        if (carry.isEmpty()) {
            return "";
        }

        String mob = carry.getStringOr(MOB, "");

        if (!mob.isEmpty()) {
            // The UUID is only looked up in the player's current level; a mob left in another
            // level gives "".
            Entity found = player.level() instanceof ServerLevel level ? level.getEntity(UUID.fromString(mob)) : null;
            return found == null ? "" : found.getType().getDescriptionId();
        }

        BlockState state = read(carry, STATE, BlockState.CODEC);
        return state == null ? "" : state.getBlock().getDescriptionId();
    }

    public static boolean dragging(Player player) {
        return !load(player).isEmpty();
    }

    // --- toggle ---

    /**
     * Picks up the thing you're looking at (a living mob, or the block), or
     * puts down what you're already carrying.
     */
    public static void toggle(ServerPlayer player) {
        MGErrors.guard("Drag.toggle", () -> {
            if (!MGSettings.isOn(player, MGSettings.DRAG) || !(player.level() instanceof ServerLevel level)) {
                return;
            }

            if (dragging(player)) {
                putDown(player, level, false);
            } else {
                grab(player, level);
            }
        });
    }

    /**
     * A looked-at living entity wins over a block, even when the block is closer.
     */
    private static void grab(ServerPlayer player, ServerLevel level) {
        Entity target = lookedAt(player);

        if (target instanceof LivingEntity living) {
            grabMob(player, living);
            return;
        }

        grabBlock(player, level);
    }

    /** The liftable entity directly under the crosshair within reach, or none. */
    private static @Nullable Entity lookedAt(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 to = eye.add(player.getLookAngle().scale(REACH));
        // Box swept along the look direction and grown by a block, so it covers every entity the
        // ray could reach.
        AABB search = player.getBoundingBox().expandTowards(player.getLookAngle().scale(REACH)).inflate(1.0);

        Entity best = null;
        double closest = Double.MAX_VALUE;

        for (Entity candidate : player.level().getEntities(player, search, Drag::liftable)) {
            // Boxes are grown by 0.3 so small or thin mobs are easier to aim at.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eye, to);

            if (hit.isEmpty()) {
                continue;
            }

            // Squared distance is enough, since it is only compared with other squared distances.
            double distance = eye.distanceToSqr(hit.get());

            if (distance < closest) {
                closest = distance;
                best = candidate;
            }
        }

        return best;
    }

    /** Living non-players, except the dragon and the wither, that nobody is carrying yet. */
    private static boolean liftable(Entity candidate) {
        // Players can never be carried.
        if (!(candidate instanceof LivingEntity) || candidate instanceof Player) {
            return false;
        }

        if (candidate.getType() == EntityTypes.ENDER_DRAGON || candidate.getType() == EntityTypes.WITHER) {
            return false;
        }

        // Never claim something someone else is carrying.
        return candidate.getPersistentData().getStringOr(OWNER, "").isEmpty();
    }

    private static void grabMob(ServerPlayer player, LivingEntity mob) {
        // Turn its AI off while carried; only undone in release() if we did it.
        if (mob instanceof Mob ai && !ai.isNoAi()) {
            ai.setNoAi(true);
            mob.getPersistentData().putBoolean(STOPPED_AI, true);
        }

        // Gravity is off so the mob doesn't fall between the per-tick moves; release() always
        // turns it back on.
        mob.setNoGravity(true);

        // Unkillable while carried; only undone in release() if we did it.
        if (!mob.isInvulnerable()) {
            mob.setInvulnerable(true);
            mob.getPersistentData().putBoolean(SHIELDED, true);
        }

        // The owner tag is what makes onEntityTick move this mob and keeps liftable() from handing
        // it to another player.
        mob.getPersistentData().putString(OWNER, player.getStringUUID());

        CompoundTag carry = new CompoundTag();
        carry.putString(MOB, mob.getStringUUID());
        setLoad(player, carry);
    }

    private static void grabBlock(ServerPlayer player, ServerLevel level) {
        HitResult hit = player.pick(REACH, 1.0F, false);

        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = block.getBlockPos();
        BlockState state = level.getBlockState(pos);

        // Air, anything with fluid (waterlogged blocks included) and unbreakable blocks (negative
        // destroy speed) can't be lifted.
        if (state.isAir() || state.getFluidState().isEmpty() == false || state.getDestroySpeed(level, pos) < 0.0F) {
            say(player, "message.mgcollection.drag.cannot");
            return;
        }

        CompoundTag carry = new CompoundTag();

        // Chests are stored as single; pairUp rejoins them when placed.
        store(carry, STATE, BlockState.CODEC, alone(state));

        // The contents are saved before the block is removed, since removal discards the block
        // entity.
        BlockEntity holder = level.getBlockEntity(pos);

        if (holder != null) {
            // An absent CONTENTS key later means there was no block entity, and restore() then
            // does nothing.
            carry.put(CONTENTS, holder.saveWithoutMetadata(level.registryAccess()));

            // Emptied so the contents only exist in the carried copy.
            if (holder instanceof Clearable clearable) {
                clearable.clearContent();
            }
        }

        // The load is recorded before the block is removed, so the block's state is already held
        // when it leaves the world.
        setLoad(player, carry);

        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);

        showBlock(player, level);
    }

    /** A chest half as a single chest; anything else unchanged. */
    private static BlockState alone(BlockState state) {
        return state.hasProperty(BlockStateProperties.CHEST_TYPE)
                ? state.setValue(BlockStateProperties.CHEST_TYPE, ChestType.SINGLE)
                : state;
    }

    // --- the ghost ---

    private static void showBlock(ServerPlayer player, ServerLevel level) {
        // Only blocks get a display; a mob load has no STATE and returns here.
        BlockState state = read(load(player), STATE, BlockState.CODEC);
        // view() finding an existing display stops a second ghost being spawned on re-login or a
        // dimension change.
        if (state == null || view(player, level) != null) {
            return;
        }

        CompoundTag tag = new CompoundTag();
        store(tag, "block_state", BlockState.CODEC, state);
        // A translation of -0.4 on x and z centres the 0.8-wide scaled block on the display's
        // position instead of hanging off one corner.
        store(tag, "transformation", Transformation.EXTENDED_CODEC, new Transformation(
                new Vector3f(-SCALE / 2, 0.0F, -SCALE / 2),
                null,
                new Vector3f(SCALE, SCALE, SCALE),
                null
        ));
        tag.putInt("teleport_duration", SMOOTH);

        Vec3 spot = behind(player);

        // Spawn reason COMMAND; the callback positions the entity before it is added to the level.
        Entity made = EntityType.loadEntityRecursive(EntityTypes.BLOCK_DISPLAY, tag, level,
                EntitySpawnReason.COMMAND, entity -> {
                    entity.snapTo(spot.x, spot.y, spot.z, player.getYRot(), 0.0F);
                    return entity;
                });

        if (made == null) {
            return;
        }

        // Tagged like a carried mob, so pull() moves it and release() discards it.
        made.getPersistentData().putString(OWNER, player.getStringUUID());
        level.addFreshEntity(made);
    }

    /** This player's block display, if one is near them. */
    private static @Nullable Entity view(ServerPlayer player, ServerLevel level) {
        // Only displays within 8 blocks of the player are found; one farther away is treated as
        // missing.
        for (Entity entity : level.getEntities((Entity) null, player.getBoundingBox().inflate(8.0),
                e -> e instanceof Display && ownedBy(e, player))) {
            return entity;
        }

        return null;
    }

    private static boolean ownedBy(Entity load, Player player) {
        return player.getStringUUID().equals(load.getPersistentData().getStringOr(OWNER, ""));
    }

    /** Where a held thing is: just behind the player, raised to their back. */
    private static Vec3 behind(Player player) {
        // Minecraft yaw 0 faces +Z, so at yaw 0 the back is (0, -1); at yaw 90 (facing -X) the
        // back is (1, 0).
        double yaw = Math.toRadians(player.yBodyRot);
        double backX = Math.sin(yaw);
        double backZ = -Math.cos(yaw);
        double leftX = Math.cos(yaw);
        double leftZ = Math.sin(yaw);

        return new Vec3(
                player.getX() + backX * BEHIND + leftX * LEFT,
                player.getY() + ON_BACK,
                player.getZ() + backZ * BEHIND + leftZ * LEFT
        );
    }

    /**
     * Where a held thing actually goes: behind the player, or the player's own
     * position if an entity would collide there. Displays go behind regardless.
     */
    private static Vec3 safeBehind(Player player, Entity load) {
        Vec3 spot = behind(player);

        // Displays have no collision to worry about, so they always go to the exact spot.
        if (load instanceof Display) {
            return spot;
        }

        // The load's box is moved to the candidate spot to test whether it fits there.
        AABB box = load.getBoundingBox().move(spot.subtract(load.position()));

        // Falls back to the player's own position when the spot behind is blocked, so a mob isn't
        // pushed into walls.
        return player.level().noCollision(load, box) ? spot : player.position();
    }

    // --- following ---

    /**
     * A dragging player moves its load behind itself each tick; a carried entity
     * checks that its owner still holds it.
     */
    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();

        // Server side only.
        if (entity.level().isClientSide()) {
            return;
        }

        // A player is never a load, so its branch returns without checking OWNER.
        if (entity instanceof ServerPlayer player) {
            if (dragging(player)) {
                // Runs every tick while dragging, alongside pull() on the load, so the load keeps
                // up whichever entity ticks first.
                MGErrors.guard("Drag.followOwner", () -> followOwner(player));
            }

            return;
        }

        // Any entity with a non-empty owner tag is treated as carried.
        String owner = entity.getPersistentData().getStringOr(OWNER, "");

        if (owner.isEmpty()) {
            return;
        }

        MGErrors.guard("Drag.onEntityTick", () -> pull(entity, owner));
    }

    private static void followOwner(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        String mob = load(player).getStringOr(MOB, "");
        // A mob load is found by UUID in this level; a block load uses the display near the
        // player.
        Entity load = mob.isEmpty() ? view(player, level) : level.getEntity(UUID.fromString(mob));

        // Cross-level loads are left to pull().
        if (load != null && load.level() == player.level()) {
            place(load, player);
        }
    }

    /**
     * Carries this along, or releases it if its owner is gone or no longer
     * carrying it.
     */
    private static void pull(Entity load, String owner) {
        Player player = owner(load, owner);

        // A display only needs its owner to still be dragging in its level; a mob must also be the
        // exact UUID in the owner's load, so a stale claim is dropped.
        boolean stillMine = player != null && dragging(player)
                && (load instanceof Display ? load.level() == player.level()
                : load.getStringUUID().equals(load(player).getStringOr(MOB, "")));

        if (!stillMine) {
            // An owner that is offline or has let go ends the carry for this entity.
            release(load);
            return;
        }

        if (player.level() != load.level()) {
            follow(load, player);
            return;
        }

        place(load, player);
    }

    private static void place(Entity load, Player player) {
        Vec3 spot = safeBehind(player, load);

        // Turned to face the same way the player faces.
        load.snapTo(spot.x, spot.y, spot.z, player.yBodyRot + 180.0F, 0.0F);

        // No motion and no accumulated fall while carried.
        load.setOldPosAndRot();
        load.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        load.fallDistance = 0.0;
    }

    private static @Nullable Player owner(Entity load, String id) {
        if (!(load.level() instanceof ServerLevel level)) {
            return null;
        }

        // Null when the owner isn't online, which makes pull() release the load.
        return level.getServer().getPlayerList().getPlayer(UUID.fromString(id));
    }

    /**
     * Teleports a carried mob to its owner's level. Displays are left alone.
     */
    private static void follow(Entity load, Player player) {
        if (load instanceof Display || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 spot = behind(player);

        // Teleports with zero velocity and faces the entity away from the player, the same way
        // place() does.
        load.teleport(new TeleportTransition(level, spot, net.minecraft.world.phys.Vec3.ZERO, player.yBodyRot + 180.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
    }

    // --- putting down ---

    private static void release(Entity load) {
        // The owner tag is removed first, so this entity stops being moved even if a later step
        // fails.
        load.getPersistentData().remove(OWNER);

        if (load instanceof Display) {
            load.discard();
            return;
        }

        if (load instanceof Leashable leashable && leashable.isLeashed()) {
            leashable.removeLeash();
        }

        load.setNoGravity(false);

        if (load instanceof Mob ai && load.getPersistentData().getBooleanOr(STOPPED_AI, false)) {
            ai.setNoAi(false);
        }

        // Only if we made it invulnerable.
        if (load.getPersistentData().getBooleanOr(SHIELDED, false)) {
            load.setInvulnerable(false);
        }

        // Both markers are cleared so a later carry starts fresh.
        load.getPersistentData().remove(STOPPED_AI);
        load.getPersistentData().remove(SHIELDED);
    }

    /**
     * Puts the held thing down somewhere that fits: in front of the block you are
     * looking at, else near you.
     *
     * forced puts it down even where it doesn't fit or survive.
     */
    private static void putDown(ServerPlayer player, ServerLevel level, boolean forced) {
        CompoundTag carry = load(player);
        String mob = carry.getStringOr(MOB, "");

        if (!mob.isEmpty()) {
            putDownMob(player, level, mob, forced);
            return;
        }

        putDownBlock(player, level, carry, forced);
    }

    private static void putDownMob(ServerPlayer player, ServerLevel level, String id, boolean forced) {
        Entity mob = level.getEntity(UUID.fromString(id));

        if (mob == null) {
            // Not in this level any more.
            setLoad(player, null);
            return;
        }

        Vec3 spot = freeSpot(player, level, mob);

        if (spot == null && !forced) {
            say(player, "message.mgcollection.drag.no_room");
            return;
        }

        // When forced with no free spot, the mob is released wherever it is.
        if (spot != null) {
            mob.snapTo(spot.x, spot.y, spot.z, mob.getYRot(), mob.getXRot());
        }

        release(mob);
        setLoad(player, null);
    }

    private static void putDownBlock(ServerPlayer player, ServerLevel level, CompoundTag carry, boolean forced) {
        BlockState state = read(carry, STATE, BlockState.CODEC);

        // A block that can't be decoded is dropped, because placement would have nothing to put.
        if (state == null) {
            setLoad(player, null);
            return;
        }

        // A null pos with forced still set comes from fits() requiring a replaceable block even
        // when forced.
        BlockPos pos = placeAt(player, level, state, forced);

        if (pos == null && !forced) {
            say(player, "message.mgcollection.drag.no_room");
            return;
        }

        if (pos == null) {
            // At the player's position, clamped to the world's height.
            pos = inWorld(level, player.blockPosition());
        }

        // The block is placed first so its block entity exists for restore() to load.
        level.setBlock(pos, pairUp(level, pos, state), 3);

        // Contents are loaded into the new block entity after placement.
        restore(level, pos, carry.getCompound(CONTENTS).orElse(null));

        setLoad(player, null);

        // The ghost is found and discarded after the load is cleared.
        Entity showing = view(player, level);

        if (showing != null) {
            release(showing);
        }
    }

    /**
     * Joins a placed single chest with a matching single chest beside it, or leaves it alone.
     */
    private static BlockState pairUp(ServerLevel level, BlockPos pos, BlockState state) {
        if (!state.hasProperty(BlockStateProperties.CHEST_TYPE)
                || !state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state;
        }

        if (state.getValue(BlockStateProperties.CHEST_TYPE) != ChestType.SINGLE) {
            return state;
        }

        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);

        // Only a twin facing the same way counts, so two chests back to back
        // stay two single chests.
        if (facing == partnerFacing(level, pos, state, facing.getClockWise())) {
            // A same-facing single chest on the clockwise side makes this half LEFT; one on the
            // counter-clockwise side makes it RIGHT.
            return state.setValue(BlockStateProperties.CHEST_TYPE, ChestType.LEFT);
        }

        if (facing == partnerFacing(level, pos, state, facing.getCounterClockWise())) {
            return state.setValue(BlockStateProperties.CHEST_TYPE, ChestType.RIGHT);
        }

        return state;
    }

    /** The direction a twin beside us points, or null if no single chest of our kind sits there. */
    private static @Nullable Direction partnerFacing(ServerLevel level, BlockPos pos, BlockState state, Direction side) {
        BlockState neighbour = level.getBlockState(pos.relative(side));

        // Only the same block pairs, so different chest types never join.
        if (!neighbour.is(state.getBlock())) {
            return null;
        }

        if (!neighbour.hasProperty(BlockStateProperties.CHEST_TYPE)
                || !neighbour.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return null;
        }

        // A chest already in a pair is never joined again.
        if (neighbour.getValue(BlockStateProperties.CHEST_TYPE) != ChestType.SINGLE) {
            return null;
        }

        return neighbour.getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    /** In front of the block being looked at, else the first fitting spot from the player's feet up. */
    private static @Nullable BlockPos placeAt(ServerPlayer player, ServerLevel level, BlockState state, boolean forced) {
        HitResult hit = player.pick(REACH, 1.0F, false);

        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // Aims at the face that was hit, so the block goes where a held item would be placed.
            BlockPos front = block.getBlockPos().relative(block.getDirection());

            if (fits(level, front, state, forced)) {
                return front;
            }
        }

        BlockPos feet = player.blockPosition();

        for (int up = 0; up < SEARCH_UP; up++) {
            if (fits(level, feet.above(up), state, forced)) {
                return feet.above(up);
            }
        }

        return null;
    }

    private static BlockPos inWorld(ServerLevel level, BlockPos pos) {
        // Clamps Y to the level's build range, keeping X and Z.
        return new BlockPos(pos.getX(), Math.max(level.getMinY(), Math.min(level.getMaxY(), pos.getY())), pos.getZ());
    }

    private static boolean fits(ServerLevel level, BlockPos pos, BlockState state, boolean forced) {
        // Forced skips the survival check but still needs a replaceable block, so it never
        // overwrites solid blocks.
        return level.getBlockState(pos).canBeReplaced()
                && (forced || state.canSurvive(level, pos));
    }

    /** Where a held mob is set down, or null if nowhere free of collisions. */
    private static @Nullable Vec3 freeSpot(ServerPlayer player, ServerLevel level, Entity load) {
        HitResult hit = player.pick(REACH, 1.0F, false);

        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos front = block.getBlockPos().relative(block.getDirection());
            // Centred on the block's x and z, on its floor.
            Vec3 aimed = new Vec3(front.getX() + 0.5, front.getY(), front.getZ() + 0.5);

            if (roomFor(level, load, aimed)) {
                return aimed;
            }
        }

        // Otherwise a little ahead of the player, then where the player stands.
        net.minecraft.world.phys.Vec3 ahead = player.position()
                .add(player.getLookAngle().x * 1.5, 0.0, player.getLookAngle().z * 1.5);

        for (net.minecraft.world.phys.Vec3 spot : new net.minecraft.world.phys.Vec3[]{ahead, player.position()}) {
            if (roomFor(level, load, spot)) {
                return spot;
            }
        }

        return null;
    }

    private static boolean roomFor(ServerLevel level, Entity load, net.minecraft.world.phys.Vec3 spot) {
        AABB box = load.getBoundingBox().move(spot.subtract(load.position()));
        return level.noCollision(load, box);
    }

    // --- things that end a drag ---

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        if (dragging(player)) {
            // Forced so a dying player can't keep the load.
            MGErrors.guard("Drag.onDeath", () -> putDown(player, level, true));
        }
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        if (dragging(player)) {
            // Forced so the load isn't stuck held while the player is offline.
            MGErrors.guard("Drag.onLoggedOut", () -> putDown(player, level, true));
        }
    }

    /**
     * After a dimension change a carried mob is brought to the player's new level;
     * a carried block gets its display shown again there.
     */
    @SubscribeEvent
    static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The check runs after the move, so player.level() is already the new level.
        if (!(event.getEntity() instanceof ServerPlayer player) || !dragging(player)) {
            return;
        }

        MGErrors.guard("Drag.onChangedDimension", () -> {
            if (!(player.level() instanceof ServerLevel level)) {
                return;
            }

            String mob = load(player).getStringOr(MOB, "");

            if (!mob.isEmpty()) {
                // The mob is still in the old level, so every level is searched.
                Entity found = findAnywhere(player, mob);

                if (found != null) {
                    follow(found, player);
                }

                return;
            }

            // The old display is left behind and released by pull(), since its owner is no longer
            // in its level; a new one is made near the player.
            showBlock(player, level);
        });
    }

    /** Searches every level for the entity with this UUID. */
    private static @Nullable Entity findAnywhere(ServerPlayer player, String id) {
        UUID want = UUID.fromString(id);

        if (!(player.level() instanceof ServerLevel here)) {
            return null;
        }

        for (ServerLevel level : here.getServer().getAllLevels()) {
            Entity found = level.getEntity(want);

            if (found != null) {
                return found;
            }
        }

        return null;
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !dragging(player)) {
            return;
        }

        MGErrors.guard("Drag.onLoggedIn", () -> {
            if (player.level() instanceof ServerLevel level) {
                // Recreates the ghost for a block load; showBlock returns early for a mob load or
                // if a display already exists.
                showBlock(player, level);
            }

            // Resyncs the client, which starts out not knowing what is held.
            tell(player);
        });
    }

    // --- shared reads ---

    /** What a player carries, as a short description. */
    public static String describe(Player player) {
        CompoundTag carry = load(player);

        if (carry.isEmpty()) {
            return "-";
        }

        String mob = carry.getStringOr(MOB, "");

        if (!mob.isEmpty()) {
            Entity found = player.level() instanceof ServerLevel level ? level.getEntity(UUID.fromString(mob)) : null;
            return found == null ? "mob?" : found.getType().getDescriptionId();
        }

        BlockState state = read(carry, STATE, BlockState.CODEC);
        // "+contents" marks a load that carries block-entity data.
        return (state == null ? "block?" : state.getBlock().getDescriptionId())
                + (carry.getCompound(CONTENTS).isPresent() ? "+contents" : "");
    }

    // --- helpers ---

    private static void restore(ServerLevel level, BlockPos pos, @Nullable CompoundTag contents) {
        if (contents == null) {
            return;
        }

        BlockEntity holder = level.getBlockEntity(pos);

        // The placed state has no block entity, so the saved contents are not loaded.
        if (holder == null) {
            return;
        }

        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(holder.problemPath(), MGCollection.LOGGER)) {
            holder.loadWithComponents(TagValueInput.create(reporter, level.registryAccess(), contents));
        }

        // Marks the block entity as changed so it gets saved.
        holder.setChanged();
    }

    /** Encodes a value with the codec into the tag under the key, if encoding succeeds. */
    private static <T> void store(CompoundTag tag, String key, Codec<T> codec, T value) {
        // On a failed encoding the key is left absent, which read() then returns as null.
        codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(encoded -> tag.put(key, encoded));
    }

    /**
     * Decodes the value under the key, or null if it is missing or fails to decode.
     */
    private static <T> @Nullable T read(CompoundTag tag, String key, Codec<T> codec) {
        Tag encoded = tag.get(key);

        return encoded == null ? null : codec.parse(NbtOps.INSTANCE, encoded).result().orElse(null);
    }

    /** Sends the player a translated system message. */
    private static void say(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key));
    }

}
