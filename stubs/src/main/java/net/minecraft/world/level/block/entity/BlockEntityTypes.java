// Stand-in for Minecraft's BlockEntityTypes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla block entity types. */
public final class BlockEntityTypes {
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            register("chest", ChestBlockEntity::new, Set.of(Blocks.CHEST));
    public static final BlockEntityType<BarrelBlockEntity> BARREL =
            register("barrel", BarrelBlockEntity::new, Set.of(Blocks.BARREL));
    /**
     * Only the plain box is valid here; Minecraft's type also covers the sixteen dyed shulker
     * boxes.
     */
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX =
            register("shulker_box", ShulkerBoxBlockEntity::new, Set.of(Blocks.SHULKER_BOX));

    public static final BlockEntityType<SpawnerBlockEntity> MOB_SPAWNER =
            register("mob_spawner", SpawnerBlockEntity::new, Set.of(Blocks.SPAWNER));

    private BlockEntityTypes() {
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name,
            BlockEntityType.BlockEntitySupplier<T> factory, Set<Block> blocks) {
        BlockEntityType<T> type = new BlockEntityType<>(factory, blocks);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
