/*
 * Holds the deferred registers for blocks and block entity types and declares three blocks: grave,
 * chunk loader and sea memory. Each block is paired with a block entity type bound to exactly that
 * block. register attaches both registers to the mod bus, which MGCollection's constructor does.
 * The holders resolve only after their registry events fire, so their suppliers must not be called
 * earlier.
 */
package com.obbelor.mgcollection.block;

import static com.obbelor.mgcollection.MGCollection.MODID;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 方块与方块实体的延迟注册表。
 */
public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * Hardness 0.6 makes the grave quick to dig, while a blast resistance of 3,600,000 keeps
     * explosions from destroying it; IMMOVEABLE stops pistons from shifting it.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<GraveBlock> GRAVE =
            BLOCKS.registerBlock("grave", GraveBlock::new, () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE).strength(0.6F, 3_600_000F)
                    .sound(BlockSoundSets.STONE).noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE));

    /**
     * The supplier is lazy: GRAVE.get() runs only when block entity types are registered, after
     * blocks already exist.
     */
    public static final java.util.function.Supplier<BlockEntityType<GraveBlockEntity>> GRAVE_ENTITY =
            BLOCK_ENTITIES.register("grave", () -> new BlockEntityType<>(
                    GraveBlockEntity::new, java.util.Set.of(GRAVE.get())));

    /** 区块加载方块。 */
    public static final net.neoforged.neoforge.registries.DeferredBlock<ChunkLoaderBlock> CHUNK_LOADER =
            BLOCKS.registerBlock("chunk_loader", ChunkLoaderBlock::new, () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN).strength(1.5F, 3_600_000F)
                    .sound(BlockSoundSets.METAL).lightLevel(state -> 7)
                    .noOcclusion().pushReaction(PushReaction.IMMOVEABLE));

    /**
     * Binding the type to this single block means a ChunkLoaderBlockEntity is valid only on the
     * chunk loader.
     */
    public static final java.util.function.Supplier<BlockEntityType<ChunkLoaderBlockEntity>> CHUNK_LOADER_ENTITY =
            BLOCK_ENTITIES.register("chunk_loader", () -> new BlockEntityType<>(
                    ChunkLoaderBlockEntity::new, java.util.Set.of(CHUNK_LOADER.get())));

    /**
     * Unlike the other two blocks, this one sets no push reaction, so it keeps the default piston
     * behaviour.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<SeaMemoryBlock> SEA_MEMORY =
            BLOCKS.registerBlock("sea_memory", SeaMemoryBlock::new, () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WATER).strength(1.5F, 3_600_000F)
                    .sound(BlockSoundSets.AMETHYST_BLOCK).lightLevel(state -> 6)
                    .noOcclusion());

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SeaMemoryBlockEntity>> SEA_MEMORY_ENTITY =
            BLOCK_ENTITIES.register("sea_memory", () -> new BlockEntityType<>(
                    SeaMemoryBlockEntity::new, java.util.Set.of(SEA_MEMORY.get())));

    /**
     * Both registers must be attached for the holders above to resolve; MGCollection calls this
     * from its constructor.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
