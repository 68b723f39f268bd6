// Stand-in for Minecraft's Entity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jspecify.annotations.Nullable;

/** Anything in the world that moves: mobs, players, items, arrows, boats. */
public abstract class Entity extends AttachmentHolder {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private @Nullable Entity vehicle;
    private boolean shiftKeyDown;
    private boolean removed;
    private @Nullable Component customName;
    private int remainingFireTicks;
    private static int lastId;
    private int id = ++lastId;
    /** Ticks this entity has lived; its level counts it up (see ServerLevel#tick). */
    public int tickCount;
    /** Blocks fallen since last on the ground; no physics here, so only what the mod sets. */
    public double fallDistance;
    private boolean noGravity;
    private boolean invulnerable;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** The number that names this entity within a level (on the client, the one the server gave). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The entity's shown name: its custom name if it has one, else its type's name. */
    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /** The name as shown in chat lines: the same as {@link #getName()} here (no team colours). */
    public Component getDisplayName() {
        return getName();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public @Nullable Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** Data that mods keep on the entity; saved with it. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // ----- position and rotation -----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Puts the entity at a point, facing the given yaw and pitch. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.clamp(xRot, -90.0F, 90.0F);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** The entity's box: its type's width around its position, its height upwards. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + type.getEyeHeight(), z);
    }

    /** The same as {@link #getEyePosition()}: no in-between-ticks positions are kept. */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    /** Marks the current position as the last tick's too; no in-between-ticks positions are kept, so nothing to do. */
    public void setOldPosAndRot() {
    }

    /** Sounds are not played. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /** The unit vector the entity looks along (yaw 0 faces south, +Z; pitch 90 faces down). */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The unit vector the entity looks along now. */
    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    /** Whether gravity is off; no physics here, so it is only kept. */
    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** An invulnerable entity takes no damage but from creative players and the void. */
    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * The first block the look ray meets within {@code distance}: any block but air and bare fluid,
     * and fluids too when {@code includeFluids}. Walks the ray block by block.
     */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition();
        Vec3 dir = getViewVector(partialTick);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(
                (int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z));
        int stepX = dir.x > 0 ? 1 : -1;
        int stepY = dir.y > 0 ? 1 : -1;
        int stepZ = dir.z > 0 ? 1 : -1;
        double deltaX = dir.x == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir.x);
        double deltaY = dir.y == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir.y);
        double deltaZ = dir.z == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir.z);
        double nextX = deltaX * (stepX > 0 ? at.getX() + 1 - from.x : from.x - at.getX());
        double nextY = deltaY * (stepY > 0 ? at.getY() + 1 - from.y : from.y - at.getY());
        double nextZ = deltaZ * (stepZ > 0 ? at.getZ() + 1 - from.z : from.z - at.getZ());
        Direction face = getDirection().getOpposite();
        double t = 0;
        while (t <= distance) {
            if (stops(at, includeFluids)) {
                return new BlockHitResult(from.add(dir.scale(t)), face, at.immutable(), t == 0);
            }
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                nextX += deltaX;
                at.move(stepX, 0, 0);
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                nextY += deltaY;
                at.move(0, stepY, 0);
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                nextZ += deltaZ;
                at.move(0, 0, stepZ);
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 end = from.add(dir.scale(distance));
        return BlockHitResult.miss(end, face, BlockPos.containing(end.x, end.y, end.z));
    }

    private boolean stops(BlockPos pos, boolean includeFluids) {
        boolean fluid = !level.getFluidState(pos).isEmpty();
        BlockState state = level.getBlockState(pos);
        return (!state.isAir() && !fluid) || (includeFluids && fluid);
    }

    // ----- riding, sneaking, removal -----

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || this.vehicle != null) {
            return false;
        }
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() {
        this.vehicle = null;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    /** Removes the entity from the world for good; its level stops listing it. */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * Moves the entity as the transition says (place, motion, facing), then runs its after-step.
     * Within its level the entity itself moves; into another level, as the game does for all but
     * players, a copy made from its saved data (same UUID) arrives there and this one is removed.
     * Returns the entity that arrived, or null if no copy could be made.
     */
    public @Nullable Entity teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        Entity arrived = this;
        if (transition.newLevel() != level) {
            arrived = type.create(transition.newLevel(), EntitySpawnReason.DIMENSION_TRAVEL);
            if (arrived == null) {
                return null;
            }
            net.minecraft.world.level.storage.TagValueOutput saved =
                    net.minecraft.world.level.storage.TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess());
            saveWithoutId(saved);
            arrived.load(net.minecraft.world.level.storage.TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(),
                    saved.buildResult()));
            discard();
            transition.newLevel().addFreshEntity(arrived);
        }
        Vec3 to = transition.position();
        arrived.snapTo(to.x, to.y, to.z, transition.yRot(), transition.xRot());
        arrived.setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(arrived);
        return arrived;
    }

    /** Moves this entity into another level (changing dimension); the levels' entity lists are the caller's. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    /** The entities riding this one. */
    public List<Entity> getPassengers() {
        List<Entity> riders = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity.getVehicle() == this) {
                riders.add(entity);
            }
        }
        return riders;
    }


    /** Sets how long the entity still burns; burning does no damage here. */
    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** One tick of this entity's own life (the level ticks every entity, see ServerLevel#tick); fire burns down. */
    public void tick() {
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    // ----- saving -----

    /** Names this entity in load and save problems. */
    public ProblemReporter.PathElement problemPath() {
        return () -> "entity " + type + " " + uuid;
    }

    /** Writes the entity's state, without its type id. */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(x, y, z));
        output.store("Motion", Codec.DOUBLE.listOf(), List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.putDouble("fall_distance", fallDistance);
        output.putBoolean("OnGround", false);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("Invulnerable", invulnerable);
        output.putBoolean("NoGravity", noGravity);
        if (customName != null) {
            output.putString("CustomName", customName.getString());
        }
        if (!persistentData.isEmpty()) {
            output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        }
        addAdditionalSaveData(output);
    }

    /** Reads back what {@link #saveWithoutId} wrote; missing values leave the entity as it is. */
    public void load(ValueInput input) {
        input.read("Pos", Codec.DOUBLE.listOf()).filter(pos -> pos.size() == 3)
                .ifPresent(pos -> setPos(pos.get(0), pos.get(1), pos.get(2)));
        input.read("Motion", Codec.DOUBLE.listOf()).filter(motion -> motion.size() == 3)
                .ifPresent(motion -> deltaMovement = new Vec3(motion.get(0), motion.get(1), motion.get(2)));
        input.read("Rotation", Codec.FLOAT.listOf()).filter(rot -> rot.size() == 2).ifPresent(rot -> {
            yRot = rot.get(0);
            xRot = rot.get(1);
        });
        fallDistance = input.getDoubleOr("fall_distance", fallDistance);
        input.read("UUID", UUIDUtil.CODEC).ifPresent(id -> uuid = id);
        remainingFireTicks = input.getIntOr("Fire", remainingFireTicks);
        invulnerable = input.getBooleanOr("Invulnerable", invulnerable);
        noGravity = input.getBooleanOr("NoGravity", noGravity);
        String name = input.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
        input.read("NeoForgeData", CompoundTag.CODEC).ifPresent(data -> {
            for (String key : List.copyOf(persistentData.keySet())) {
                persistentData.remove(key);
            }
            for (String key : data.keySet()) {
                persistentData.put(key, data.get(key).copy());
            }
        });
        readAdditionalSaveData(input);
    }

    /** Each kind of entity adds its own values here. */
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
