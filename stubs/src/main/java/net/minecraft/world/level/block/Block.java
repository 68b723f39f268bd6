// Stand-in for Minecraft's Block: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.jspecify.annotations.Nullable;

/** A kind of block: its states, its item form, its drops. */
public class Block extends BlockBehaviour implements ItemLike {
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();

    private final ResourceKey<Block> id;
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private @Nullable Item item;

    public Block(Properties properties) {
        super(properties);
        this.id = properties.id();
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        synchronized (STATE_IDS) {
            for (BlockState state : stateDefinition.getPossibleStates()) {
                STATE_IDS.put(state, STATE_IDS.size());
            }
        }
        this.defaultState = stateDefinition.any();
    }

    /** A box shape given in pixels (0..16) of the block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The number of a state among all block states, as sent in level events. */
    public static int getId(@Nullable BlockState state) {
        if (state == null) {
            return 0;
        }
        synchronized (STATE_IDS) {
            // A state without a number gives -1 in this stub, while the game's Block.getId gives 0
            // for it, as for null.
            return STATE_IDS.getOrDefault(state, -1);
        }
    }

    /** The block item that places this block, or air when it has none. */
    @Override
    public Item asItem() {
        if (item == null) {
            Item found = Items.AIR;
            for (Item candidate : BuiltInRegistries.ITEM) {
                if (candidate instanceof BlockItem blockItem && blockItem.getBlock() == this) {
                    found = candidate;
                    break;
                }
            }
            item = found;
        }
        return item;
    }

    public String getDescriptionId() {
        Identifier name = id.identifier();
        // This stub always builds the key from the block's id; the game uses the description id
        // held in the block's Properties, which can be overridden.
        return "block." + name.getNamespace() + "." + name.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** The loot table {@code ns:blocks/path}, unless the block drops nothing. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        if (properties.isNoLootTable()) {
            return Optional.empty();
        }
        Identifier name = id.identifier();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(name.getNamespace(), "blocks/" + name.getPath())));
    }

    /** The state to place for a block item use; blocks with a facing or an axis take it from the context. */
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Called before a player breaks the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    /** Called after the block was placed by an entity from a stack. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
    }

    /**
     * What breaking the block gives: its loot table when one is on the classpath, otherwise its item
     * form; nothing for blocks without loot.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
            @Nullable BlockEntity blockEntity, @Nullable Entity breaker, ItemStack tool) {
        Optional<ResourceKey<LootTable>> key = state.getBlock().getLootTable();
        if (key.isEmpty()) {
            return List.of();
        }
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        if (table != LootTable.EMPTY) {
            LootParams.Builder params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.BLOCK_STATE, state)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.TOOL, tool);
            // The block entity is never handed to the loot table here, though the game passes it
            // as an optional parameter.
            if (breaker != null) {
                params.withParameter(LootContextParams.THIS_ENTITY, breaker);
            }
            return table.getRandomItems(params.create(LootContextParamSets.BLOCK), level.getRandom().nextLong());
        }
        // Falling back to the item form is this stub's own; in the game a block whose loot table
        // is missing drops nothing.
        Item form = state.getBlock().asItem();
        return form == Items.AIR ? List.of() : List.of(new ItemStack(form));
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, null, null, ItemStack.EMPTY);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        dropResources(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    /** Spawns the drops as item entities, after {@link BlockDropsEvent} had its say. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity breaker, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : getDrops(state, server, pos, blockEntity, breaker, tool)) {
            if (!stack.isEmpty()) {
                // Drops are placed at the exact block centre and the doTileDrops game rule is not
                // checked; the game pops them with a small random offset and drops nothing when
                // that rule is off.
                drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        // Experience is fixed at 0 here, while NeoForge fills the event with the block's own
        // experience drop.
        BlockDropsEvent event = new BlockDropsEvent(server, pos, state, blockEntity, drops, breaker, tool, 0);
        NeoForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            for (ItemEntity drop : event.getDrops()) {
                level.addFreshEntity(drop);
            }
        }
    }

    @Override
    public String toString() {
        return "Block{" + id.identifier() + "}";
    }
}
