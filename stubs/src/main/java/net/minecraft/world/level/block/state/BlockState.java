// Stand-in for Minecraft's BlockState: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.sounds.BlockSoundSet;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

/**
 * A block with its property values. Each combination exists once (see {@link StateDefinition}), so
 * states compare by identity.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /**
     * A state as its block's id under "Name" and its property values by name under "Properties";
     * properties left out keep the block's default state's values.
     */
    public static final com.mojang.serialization.Codec<BlockState> CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops,
                BlockState input) {
            Map<String, T> out = new LinkedHashMap<>();
            out.put("Name", ops.createString(String.valueOf(BuiltInRegistries.BLOCK.getKey(input.block))));
            if (!input.values.isEmpty()) {
                Map<String, T> properties = new LinkedHashMap<>();
                input.values.forEach((property, value) ->
                        properties.put(property.getName(), ops.createString(valueName(property, value))));
                out.put("Properties", ops.createMap(properties));
            }
            return com.mojang.serialization.DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> com.mojang.serialization.DataResult<BlockState> parse(com.mojang.serialization.DynamicOps<T> ops,
                T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) {
                    return com.mojang.serialization.DataResult.error(() -> "No Name in " + map);
                }
                return net.minecraft.resources.Identifier.CODEC.parse(ops, name).flatMap(id -> {
                    Block block = BuiltInRegistries.BLOCK.getValue(id);
                    if (block == null || !id.equals(BuiltInRegistries.BLOCK.getKey(block))) {
                        return com.mojang.serialization.DataResult.error(() -> "Unknown block " + id);
                    }
                    BlockState state = block.defaultBlockState();
                    T properties = map.get("Properties");
                    if (properties == null) {
                        return com.mojang.serialization.DataResult.success(state);
                    }
                    Map<String, T> named = ops.getMap(properties).result().orElse(Map.of());
                    for (Map.Entry<String, T> entry : named.entrySet()) {
                        String wanted = ops.getStringValue(entry.getValue()).result().orElse("");
                        for (Property<?> property : block.getStateDefinition().getProperties()) {
                            if (property.getName().equals(entry.getKey())) {
                                state = withNamed(state, property, wanted);
                            }
                        }
                    }
                    return com.mojang.serialization.DataResult.success(state);
                });
            });
        }
    };

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean isAir() {
        return block.properties.isAir;
    }

    public boolean liquid() {
        return block.properties.liquid;
    }

    /** Air, water, grass and the other blocks that placing a block simply replaces. */
    public boolean canBeReplaced() {
        return isAir() || is(BlockTags.REPLACEABLE);
    }

    /** Whether flowing or placed fluid may take this block's place: replaceable or not solid. */
    public boolean canBeReplaced(Fluid fluid) {
        return canBeReplaced() || !block.properties.hasCollision;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().with(changed);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return block.getCloneItemStack(level, pos, this, includeData);
    }

    public BlockState rotate(Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public BlockState rotate(LevelAccessor level, BlockPos pos, Rotation rotation) {
        return rotate(rotation);
    }

    public @Nullable MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return block.getMenuProvider(this, level, pos);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** Tells the old block, on the server, that it was replaced at pos. */
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }


    /** A full solid cube that suffocates whoever is inside it. */
    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return block.properties.hasCollision && block.properties.canOcclude;
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // The game checks the block's shape on that face; here every face of a block that has
        // collision and occludes counts as sturdy, and no face of any other block does.
        return block.properties.hasCollision && block.properties.canOcclude;
    }

    /** Whether a mob of {@code type} may spawn standing on this block: a sturdy top, not leaves, not bright. */
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        // The type is ignored, so leaves refuse every mob, where the game lets ocelots and parrots
        // spawn on them.
        return isFaceSturdy(level, pos, Direction.UP) && !is(BlockTags.LEAVES) && getLightEmission() < 14;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    public BlockSoundSet getSounds(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return block.properties.sound;
    }

    /** The light (0..15) the block gives off. */
    public int getLightEmission() {
        return block.properties.lightEmission.applyAsInt(this);
    }

    /** The outline (see the block's getShape). */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return block.getDestroyProgress(this, player, level, pos);
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return block.properties.mapColor;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties.requiresCorrectToolForDrops;
    }

    @Override
    public String toString() {
        String name = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        return values.isEmpty() ? name : name + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** The state with the property set to the value of that name; unchanged when no value has it. */
    private static <T extends Comparable<T>> BlockState withNamed(BlockState state, Property<T> property, String name) {
        for (T value : property.getPossibleValues()) {
            if (property.getName(value).equals(name)) {
                return state.setValue(property, value);
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
