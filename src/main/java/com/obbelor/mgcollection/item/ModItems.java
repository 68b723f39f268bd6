/*
 * Declares the mod's items in one DeferredRegister under the mgcollection namespace. Each field is
 * a DeferredItem handle that other code, such as SorterWand and MobCaptureItem, reads with get()
 * only after registration has run. Items are built by a factory that receives the Properties, and
 * an optional third argument adjusts those Properties before the factory is called.
 */
package com.obbelor.mgcollection.item;

import com.obbelor.mgcollection.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    /**
     * This string is the namespace of every id below, so sea_memory becomes
     * mgcollection:sea_memory.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("mgcollection");

    /**
     * registerSimpleBlockItem pairs this item with the ModBlocks entry, and it is passed the
     * DeferredBlock handle rather than the block itself.
     */
    public static final DeferredItem<BlockItem> SEA_MEMORY =
            ITEMS.registerSimpleBlockItem("sea_memory", ModBlocks.SEA_MEMORY);

    public static final DeferredItem<BlockItem> CHUNK_LOADER =
            ITEMS.registerSimpleBlockItem("chunk_loader", ModBlocks.CHUNK_LOADER);

    public static final DeferredItem<TorchArrowItem> TORCH_ARROW =
            ITEMS.registerItem("torch_arrow", TorchArrowItem::new);

    /**
     * durability(16) gives the item 16 uses and, in vanilla Properties, also limits the stack to
     * 1.
     */
    public static final DeferredItem<EchoLocatorItem> ECHO_LOCATOR =
            ITEMS.registerItem("echo_locator", EchoLocatorItem::new, props -> props.durability(16));

    public static final DeferredItem<EntrustCharmItem> ENTRUST_CHARM =
            ITEMS.registerItem("entrust_charm", EntrustCharmItem::new, props -> props.stacksTo(16));

    // Sorter wand: marks an area for the sorter.
    public static final DeferredItem<SorterWandItem> SORTER_WAND =
            ITEMS.registerItem("sorter_wand", SorterWandItem::new, props -> props.stacksTo(1));

    public static final DeferredItem<HoloScaleItem> HOLO_SCALE =
            ITEMS.registerItem("holo_scale", HoloScaleItem::new, props -> props.stacksTo(1));

    // Portable blocks: each stacks to 1 and places its vanilla block.
    public static final DeferredItem<PortableBlockItem> PORTABLE_CRAFTING_TABLE =
            ITEMS.registerItem("portable_crafting_table", props ->
                    new PortableBlockItem(props, () -> Blocks.CRAFTING_TABLE), props -> props.stacksTo(1));
    /**
     * Each portable block is given a supplier of its vanilla block, here the furnace, rather than
     * the block itself.
     */
    public static final DeferredItem<PortableBlockItem> PORTABLE_FURNACE =
            ITEMS.registerItem("portable_furnace", props ->
                    new PortableBlockItem(props, () -> Blocks.FURNACE), props -> props.stacksTo(1));
    public static final DeferredItem<PortableBlockItem> PORTABLE_ENDER_CHEST =
            ITEMS.registerItem("portable_ender_chest", props ->
                    new PortableBlockItem(props, () -> Blocks.ENDER_CHEST), props -> props.stacksTo(1));
    public static final DeferredItem<PortableBlockItem> PORTABLE_ANVIL =
            ITEMS.registerItem("portable_anvil", props ->
                    new PortableBlockItem(props, () -> Blocks.ANVIL), props -> props.stacksTo(1));

    /** Portable boat. See {@link PortableBoatItem}. */
    public static final DeferredItem<PortableBoatItem> PORTABLE_BOAT =
            ITEMS.registerItem("portable_boat", PortableBoatItem::new, props -> props.stacksTo(1));

    // Mob Capture: the empty and the full variant. See MobCaptureItem and feature.MobCapture.
    public static final DeferredItem<MobCaptureItem> MOB_CAPTURE =
            ITEMS.registerItem("mob_capture", props -> new MobCaptureItem(props, false));
    /**
     * Only the full variant is limited to one per stack, so each captured mob stays in its own
     * stack; the empty variant keeps the default stack size.
     */
    public static final DeferredItem<MobCaptureItem> MOB_CAPTURE_FULL =
            ITEMS.registerItem("mob_capture_full", props -> new MobCaptureItem(props, true),
                    props -> props.stacksTo(1));
}
