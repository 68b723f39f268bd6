// Stand-in for Minecraft's BlockBehaviour: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.sounds.BlockSoundSet;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** What a block does; {@link BlockState} asks its block through these methods. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Block id not set");
        }
        this.properties = properties;
    }

    public abstract Item asItem();

    /** The stack a player picks with the middle button: the block's item form. */
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(asItem());
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** Turns facings and axes; blocks without them stay as they are. */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // The game's base method returns the state unchanged and leaves each block to turn its own
        // properties; this stub turns any facing or axis for every block.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.setValue(BlockStateProperties.FACING,
                    rotation.rotate(state.getValue(BlockStateProperties.FACING)));
        }
        boolean quarter = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
        if (quarter && state.hasProperty(BlockStateProperties.AXIS)) {
            return state.setValue(BlockStateProperties.AXIS, swapXZ(state.getValue(BlockStateProperties.AXIS)));
        }
        if (quarter && state.hasProperty(BlockStateProperties.HORIZONTAL_AXIS)) {
            return state.setValue(BlockStateProperties.HORIZONTAL_AXIS,
                    swapXZ(state.getValue(BlockStateProperties.HORIZONTAL_AXIS)));
        }
        return state;
    }

    private static Direction.Axis swapXZ(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.Axis.Z : axis == Direction.Axis.Z ? Direction.Axis.X : axis;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    protected FluidState getFluidState(BlockState state) {
        // The game's base method always gives an empty fluid, and waterlogged blocks override it;
        // here any block with a true WATERLOGGED value gives water.
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The outline: none for air and bare fluids, the whole block otherwise. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.isAir() || state.liquid() ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    /** What entities bump into: the outline, or nothing for blocks without collision. */
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : VoxelShape.EMPTY;
    }

    /**
     * The share of the block one tick of mining breaks: 0 for unbreakable blocks, otherwise the
     * player's speed on it over its hardness (mining by hand or with the wrong tool is slower).
     */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0.0F) {
            return 0.0F;
        }
        // An instant-break block gives a fixed 1 here, where the game divides by zero.
        if (hardness == 0.0F) {
            return 1.0F;
        }
        // Only the held item's speed counts here; the game uses the player's speed, which also
        // adds enchantments, effects and the slowdowns under water and off the ground.
        ItemStack tool = player.getMainHandItem();
        boolean right = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        return tool.getDestroySpeed(state) / hardness / (right ? 30.0F : 100.0F);
    }

    /** Runs on the server after the block at pos was replaced by a different block. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
            boolean movedByPiston) {
    }

    /** How a block is made: its id, hardness, and whether it is solid, drops loot or needs a tool. */
    public static class Properties {
        private @Nullable ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean liquid;
        boolean noLootTable;
        boolean isAir;
        MapColor mapColor = MapColor.NONE;
        BlockSoundSet sound = BlockSoundSets.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public @Nullable ResourceKey<Block> id() {
            return id;
        }

        public boolean isNoLootTable() {
            return noLootTable;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties sound(BlockSoundSet sound) {
            this.sound = sound;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> emission) {
            this.lightEmission = emission;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }
    }
}
