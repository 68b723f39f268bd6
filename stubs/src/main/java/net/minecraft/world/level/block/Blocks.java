// Stand-in for Minecraft's Blocks: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * The vanilla blocks that mgcollection names or its jobs stand on, with their vanilla hardness,
 * resistance, tool needs and state properties; tags come from data/minecraft/tags/block/.
 */
public final class Blocks {
    /**
     * Vanilla registers air as an AirBlock that is also replaceable(); here it is a plain Block
     * without that flag.
     */
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block GRANITE = register("granite", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DIORITE = register("diorite", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block ANDESITE = register("andesite", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", Block::new,
            Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new,
            Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block TUFF = register("tuff", Block::new,
            Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block NETHERRACK = register("netherrack", Block::new,
            Properties.of().strength(0.4F, 0.4F).requiresCorrectToolForDrops());
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new,
            Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops());
    public static final Block BLACKSTONE = register("blackstone", Block::new,
            Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block END_STONE = register("end_stone", Block::new,
            Properties.of().strength(3.0F, 9.0F).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F));
    /**
     * Vanilla uses GrassBlock, with a SNOWY state and random-tick spreading; here grass is a plain
     * Block with neither.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            Properties.of().mapColor(MapColor.GRASS).strength(0.6F));
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of().strength(0.6F));
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of().strength(0.6F));
    public static final Block SAND = register("sand", FallingBlock::new, Properties.of().mapColor(MapColor.SAND).strength(0.5F));
    public static final Block RED_SAND = register("red_sand", FallingBlock::new, Properties.of().strength(0.5F));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of().strength(0.5F));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of().strength(0.5F));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", Block::new,
            Properties.of().strength(0.4F, 0.4F).requiresCorrectToolForDrops());
    public static final Block WARPED_NYLIUM = register("warped_nylium", Block::new,
            Properties.of().strength(0.4F, 0.4F).requiresCorrectToolForDrops());
    public static final Block COAL_ORE = register("coal_ore", Block::new,
            Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", Block::new,
            Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block IRON_ORE = register("iron_ore", Block::new,
            Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block::new,
            Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block GOLD_ORE = register("gold_ore", Block::new,
            Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Block::new,
            Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new,
            Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Block::new,
            Properties.of().strength(4.5F, 3.0F).requiresCorrectToolForDrops());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, Properties.of().strength(2.0F));
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block BIRCH_WOOD = register("birch_wood", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block JUNGLE_LOG = register("jungle_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block ACACIA_LOG = register("acacia_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block CHERRY_LOG = register("cherry_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block PALE_OAK_LOG = register("pale_oak_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block MANGROVE_LOG = register("mangrove_log", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block CRIMSON_STEM = register("crimson_stem", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    public static final Block WARPED_STEM = register("warped_stem", RotatedPillarBlock::new,
            Properties.of().strength(2.0F));
    /**
     * Vanilla mangrove roots are a waterloggable MangroveRootsBlock; here they are a plain Block.
     */
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", Block::new,
            Properties.of().strength(0.7F).noOcclusion());
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", RotatedPillarBlock::new,
            Properties.of().strength(0.7F));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block ACACIA_LEAVES = register("acacia_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block CHERRY_LEAVES = register("cherry_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block PALE_OAK_LEAVES = register("pale_oak_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", LeavesBlock::new,
            Properties.of().strength(0.2F).noOcclusion());
    public static final Block OAK_SAPLING = register("oak_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block BIRCH_SAPLING = register("birch_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block ACACIA_SAPLING = register("acacia_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block CHERRY_SAPLING = register("cherry_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block PALE_OAK_SAPLING = register("pale_oak_sapling", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", SaplingBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", FungusBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block WARPED_FUNGUS = register("warped_fungus", FungusBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", Block::new,
            Properties.of().strength(1.0F));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", Block::new,
            Properties.of().strength(1.0F));
    public static final Block SHROOMLIGHT = register("shroomlight", Block::new, Properties.of().strength(1.0F));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().instabreak());
    /**
     * Vanilla carrots and potatoes use their own CarrotBlock and PotatoBlock subclasses; here both
     * are plain CropBlocks.
     */
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block POTATOES = register("potatoes", CropBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block BEETROOTS = register("beetroots", BeetrootBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block SHORT_GRASS = register("short_grass", TallGrassBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block FERN = register("fern", TallGrassBlock::new, Properties.of().noCollision().instabreak());
    public static final Block TALL_GRASS = register("tall_grass", DoublePlantBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block LARGE_FERN = register("large_fern", DoublePlantBlock::new,
            Properties.of().noCollision().instabreak());
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new,
            Properties.of().noCollision().instabreak());
    /**
     * Vanilla water is also replaceable(); this registration leaves that flag off.
     */
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            Properties.of().mapColor(MapColor.WATER).noCollision().strength(100.0F).liquid().noLootTable());
    /**
     * Vanilla lava is also replaceable(), random-ticking and gives light level 15; none of these
     * is set here.
     */
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p),
            Properties.of().noCollision().strength(100.0F).liquid().noLootTable());
    /**
     * Vanilla uses ScaffoldingBlock with DISTANCE, BOTTOM and WATERLOGGED states; here it is a
     * plain Block with no states.
     */
    public static final Block SCAFFOLDING = register("scaffolding", Block::new, Properties.of().noOcclusion());
    public static final Block NETHER_PORTAL = register("nether_portal", NetherPortalBlock::new,
            Properties.of().noCollision().strength(-1.0F).noLootTable());
    public static final Block OBSIDIAN = register("obsidian", Block::new,
            Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block TORCH = register("torch", TorchBlock::new, Properties.of().noCollision().instabreak().lightLevel(state -> 14));
    public static final Block WALL_TORCH = register("wall_torch", WallTorchBlock::new,
            Properties.of().noCollision().instabreak().lightLevel(state -> 14));
    public static final Block CHEST = register("chest", ChestBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).strength(2.5F));
    public static final Block BARREL = register("barrel", BarrelBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).strength(2.5F));
    public static final Block SHULKER_BOX = register("shulker_box", ShulkerBoxBlock::new,
            Properties.of().strength(2.0F).noOcclusion());
    /**
     * Vanilla uses EnderChestBlock with FACING and WATERLOGGED states and light level 7; here it
     * is a plain Block with neither.
     */
    public static final Block ENDER_CHEST = register("ender_chest", Block::new,
            Properties.of().strength(22.5F, 600.0F).requiresCorrectToolForDrops().noOcclusion());
    /**
     * A plain Block here rather than vanilla's CraftingTableBlock, so it carries none of that
     * class's menu handling.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new,
            Properties.of().sound(BlockSoundSets.WOOD).strength(2.5F));
    /**
     * Vanilla uses FurnaceBlock with FACING and LIT states, lit furnaces giving light 13; here it
     * is a plain Block with no states or light.
     */
    public static final Block FURNACE = register("furnace", Block::new,
            Properties.of().strength(3.5F).requiresCorrectToolForDrops());
    public static final Block ANVIL = register("anvil", AnvilBlock::new,
            Properties.of().sound(BlockSoundSets.ANVIL).strength(5.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", AnvilBlock::new,
            Properties.of().sound(BlockSoundSets.ANVIL).strength(5.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", AnvilBlock::new,
            Properties.of().sound(BlockSoundSets.ANVIL).strength(5.0F, 1200.0F).requiresCorrectToolForDrops());
    /**
     * Vanilla uses HopperBlock with FACING and ENABLED states and a block entity; here it is a
     * plain Block with none of them.
     */
    public static final Block HOPPER = register("hopper", Block::new, Properties.of().mapColor(MapColor.STONE)
            .sound(BlockSoundSets.METAL).strength(3.0F, 4.8F).requiresCorrectToolForDrops().noOcclusion());
    public static final Block OAK_SIGN = register("oak_sign", StandingSignBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).noCollision().strength(1.0F));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", WallSignBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).noCollision().strength(1.0F));
    public static final Block OAK_HANGING_SIGN = register("oak_hanging_sign", CeilingHangingSignBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).noCollision().strength(1.0F));
    public static final Block OAK_WALL_HANGING_SIGN = register("oak_wall_hanging_sign", WallHangingSignBlock::new,
            Properties.of().sound(BlockSoundSets.WOOD).noCollision().strength(1.0F));
    /**
     * Vanilla glass panes are IronBarsBlocks with four side-connection states and WATERLOGGED;
     * here the pane is a plain Block.
     */
    public static final Block GLASS_PANE = register("glass_pane", Block::new,
            Properties.of().strength(0.3F).noOcclusion());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new,
            Properties.of().strength(5.0F).requiresCorrectToolForDrops().noOcclusion().noLootTable());

    private Blocks() {
    }

    private static Block register(String name, Function<Properties, ? extends Block> factory, Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        BuiltInRegistries.BLOCK.register(id, block);
        return block;
    }
}
