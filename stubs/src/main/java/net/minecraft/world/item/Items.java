// Stand-in for Minecraft's Items: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items that mgcollection names (in code or in its recipes), in vanilla order, with their
 * vanilla stack sizes, durability and default components.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block("stone", () -> Blocks.STONE, new Item.Properties());
    public static final Item OAK_SAPLING = block("oak_sapling", () -> Blocks.OAK_SAPLING, new Item.Properties());
    public static final Item BIRCH_SAPLING = block("birch_sapling", () -> Blocks.BIRCH_SAPLING, new Item.Properties());
    public static final Item CRIMSON_FUNGUS = block("crimson_fungus", () -> Blocks.CRIMSON_FUNGUS, new Item.Properties());
    public static final Item OBSIDIAN = block("obsidian", () -> Blocks.OBSIDIAN, new Item.Properties());
    public static final Item TORCH = block("torch", () -> Blocks.TORCH, new Item.Properties());
    public static final Item CRAFTING_TABLE = block("crafting_table", () -> Blocks.CRAFTING_TABLE, new Item.Properties());
    public static final Item FURNACE = block("furnace", () -> Blocks.FURNACE, new Item.Properties());
    public static final Item GLASS_PANE = block("glass_pane", () -> Blocks.GLASS_PANE, new Item.Properties());
    public static final Item ENDER_CHEST = block("ender_chest", () -> Blocks.ENDER_CHEST, new Item.Properties());
    public static final Item ANVIL = block("anvil", () -> Blocks.ANVIL, new Item.Properties());
    public static final Item HOPPER = block("hopper", () -> Blocks.HOPPER, new Item.Properties());
    public static final Item SCAFFOLDING = block("scaffolding", () -> Blocks.SCAFFOLDING, new Item.Properties());
    public static final Item SPAWNER = block("spawner", () -> Blocks.SPAWNER, new Item.Properties());
    public static final Item SHULKER_BOX = block("shulker_box", () -> Blocks.SHULKER_BOX,
            new Item.Properties().stacksTo(1).component(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
    public static final Item OAK_BOAT = register("oak_boat", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    /** Only an ingredient here: the plain arrow is not rebuilt as ammunition. */
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    /**
     * The diamond tools here carry only durability, while vanilla also gives them tool or weapon
     * components (mining speed, attack damage and speed), so in this stub they mine and hit like
     * plain items.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new, new Item.Properties().durability(1561));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", Item::new, new Item.Properties().durability(1561));
    public static final Item DIAMOND_PICKAXE =
            register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561));
    public static final Item DIAMOND_AXE = register("diamond_axe", Item::new, new Item.Properties().durability(1561));
    public static final Item WHEAT_SEEDS =
            register("wheat_seeds", props -> new BlockItem(() -> Blocks.WHEAT, props), new Item.Properties());
    /**
     * This stub gives bread no food component, unlike vanilla, so it can't be eaten here; the
     * carrot and potato below also lack theirs.
     */
    public static final Item BREAD = register("bread", Item::new, new Item.Properties());
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties().stacksTo(16));
    public static final Item LEATHER = register("leather", Item::new, new Item.Properties());
    public static final Item PAPER = register("paper", Item::new, new Item.Properties());
    public static final Item COMPASS = register("compass", Item::new, new Item.Properties());
    public static final Item BUNDLE = register("bundle", Item::new,
            new Item.Properties().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY));
    public static final Item EGG = register("egg", Item::new, new Item.Properties().stacksTo(16));
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item GLASS_BOTTLE = register("glass_bottle", Item::new, new Item.Properties());
    public static final Item ENDER_EYE = register("ender_eye", Item::new, new Item.Properties());
    /** Named as an item ({@code item.minecraft.nether_wart}), not as its block, like the seeds below. */
    public static final Item NETHER_WART =
            register("nether_wart", props -> new BlockItem(() -> Blocks.NETHER_WART, props), new Item.Properties());
    public static final Item WRITTEN_BOOK = register("written_book", Item::new, new Item.Properties().stacksTo(16));
    public static final Item CARROT =
            register("carrot", props -> new BlockItem(() -> Blocks.CARROTS, props), new Item.Properties());
    public static final Item POTATO =
            register("potato", props -> new BlockItem(() -> Blocks.POTATOES, props), new Item.Properties());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", Item::new, new Item.Properties());
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", Item::new, new Item.Properties());
    public static final Item BEETROOT_SEEDS =
            register("beetroot_seeds", props -> new BlockItem(() -> Blocks.BEETROOTS, props), new Item.Properties());
    /**
     * Vanilla gives the totem a death-protection component; without it, this stub's totem saves no
     * one from dying.
     */
    public static final Item TOTEM_OF_UNDYING =
            register("totem_of_undying", Item::new, new Item.Properties().stacksTo(1));
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250));
    /**
     * This stub gives the elytra only the glider component, while vanilla also makes it equippable
     * in the chest slot and repairable.
     */
    public static final Item ELYTRA = register("elytra", Item::new,
            new Item.Properties().durability(432).component(DataComponents.GLIDER, Unit.INSTANCE));
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", Item::new, new Item.Properties());
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", Item::new, new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties());
    /**
     * In vanilla, mushroom stew is also edible and leaves a bowl once eaten, and this stub gives
     * it neither.
     */
    public static final Item MUSHROOM_STEW = register("mushroom_stew", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BOWL = register("bowl", Item::new, new Item.Properties());

    private Items() {
    }

    /** The block is read lazily, since Blocks may still be setting up when Items is. */
    private static Item block(String name, Supplier<Block> block, Item.Properties properties) {
        return register(name, props -> new BlockItem(block, props), properties.useBlockDescriptionPrefix());
    }

    static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        T item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
