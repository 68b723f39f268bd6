/*
 * Replants mature crops, mature nether wart and saplings after a survival player breaks them, in
 * two steps joined by a static queue. onBreak only decides whether the broken block qualifies and
 * records the level, position, player and seed item; it leaves the break itself alone. On the next
 * server tick post event, plantQueued drains the queue and plantOne places the seed's block in
 * cells that have become air. It does so only if the player still holds that seed and the plant
 * can survive there, then takes one seed. The queue is shared by all levels and players.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * 自動植え替え: プレイヤーが成熟した作物 / 成熟したネザーウォート / 植え付け可能な地面の上の
 * 原木を壊したとき、種や苗木を持っていれば自動で植え直す。
 * <p>
 * 2フェーズ:
 * <ol>
 *   <li>BreakBlockEvent: 破壊はそのまま通し、適格なら (レベル,位置,プレイヤー,種アイテム) を積む</li>
 *   <li>ServerTickEvent.Post: 空気になったマスに植え、種を1個消費する</li>
 * </ol>
 */
@EventBusSubscriber(modid = "mgcollection")
public final class AutoReplant {

    private AutoReplant() {}

    /** phase 1 → phase 2 の引き渡し: 種だけ覚えて、植えるのは壊れた後。 */
    private record Pending(ServerLevel level, BlockPos pos, ServerPlayer player, Item seed) {}

    /**
     * Filled while blocks break and emptied by the following tick's post handler.
     */
    private static final List<Pending> QUEUE = new ArrayList<>();

    @SubscribeEvent
    static void onBreak(BreakBlockEvent event) {
        MGErrors.guard("AutoReplant.onBreak", () -> {
        // A canceled break leaves the block in place, so nothing is queued for it.
        if (event.isCanceled()
                || !(event.getPlayer() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel level)
                || !MGSettings.isOn(player, MGSettings.AUTO_REPLANT)) {
            return;
        }
        // クリエイティブでは植え直さない
        if (player.hasInfiniteMaterials()) {
            return;
        }
        Item seed = seedFor(level, event.getPos(), event.getState());
        if (seed == null) {
            return;
        }
        // immutable() pins the position, so later changes to a mutable position cannot move the
        // queued target.
        QUEUE.add(new Pending(level, event.getPos().immutable(), player, seed));
        });
    }

    /**
     * 植え直せるブロックなら、その種アイテムを返す。原木は下が植え付け可能な地面のときだけ。
     */
    private static @Nullable Item seedFor(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            // 成熟した作物だけ
            return crop.isMaxAge(state) ? cropSeed(level, pos, state) : null;
        }
        if (block instanceof NetherWartBlock) {
            // Nether wart counts as mature only at age 3, the top of its range.
            return state.getValue(BlockStateProperties.AGE_3) >= 3 ? Items.NETHER_WART : null;
        }
        // Example: breaking an oak_log that sits on dirt yields the oak sapling; a log on a log
        // below yields null.
        if (state.is(BlockTags.LOGS)) {
            BlockPos below = pos.below();
            return canGrowOn(level, below) ? saplingFor(block) : null;
        }
        return null;
    }

    /** 作物の種アイテム: ブロックのピック結果 (getCloneItemStack) から取る。 */
    private static @Nullable Item cropSeed(ServerLevel level, BlockPos pos, BlockState state) {
        // The pick result serves as the crop's seed item; an empty result means no replant.
        ItemStack seed = state.getCloneItemStack(level, pos, false);
        return seed.isEmpty() ? null : seed.getItem();
    }

    /** 苗木などを植えられる地面か。 */
    private static boolean canGrowOn(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // This only filters which logs qualify; whether the plant can actually stand there is
        // checked later by canSurvive.
        return state.is(BlockTags.DIRT)
                || state.is(BlockTags.NYLIUM)
                || state.is(Blocks.SOUL_SOIL) || state.is(Blocks.FARMLAND);
    }

    /** 原木ブロック → 苗木(など)。<wood>_log/_wood/_stem/_hyphae → 接尾辞を外した <wood> から探す */
    private static @Nullable Item saplingFor(Block log) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(log);
        if (id == null) {
            return null;
        }
        String name = id.getPath();
        // Only the first matching suffix is removed; example: stripped_oak_log becomes
        // stripped_oak, then oak.
        for (String suffix : new String[] {"_log", "_wood", "_stem", "_hyphae"}) {
            if (name.endsWith(suffix)) {
                name = name.substring(0, name.length() - suffix.length());
                break;
            }
        }
        // replace removes every occurrence of the text, not only a leading one.
        name = name.replace("stripped_", "");
        // Tried in order within the log's namespace; example: crimson_stem gives crimson,
        // crimson_sapling is absent, so crimson_fungus is returned, and mangrove_log leads to
        // mangrove_propagule.
        for (String grown : new String[] {"_sapling", "_fungus", "_propagule"}) {
            // 未登録なら air が返る
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(id.getNamespace(), name + grown));
            if (item != Items.AIR) {
                return item;
            }
        }
        // No matching item under any ending means null, and the break is not queued.
        return null;
    }

    @Nullable
    public static Item saplingForCheck(Block log) {
        return saplingFor(log);
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Skips the guard on the usual tick with nothing pending.
        if (QUEUE.isEmpty()) {
            return;
        }
        MGErrors.guard("AutoReplant.onServerTick", AutoReplant::plantQueued);
    }

    private static void plantQueued() {
        // 写してから空にする: 処理中に積まれたものは次の tick で扱う
        List<Pending> batch = new ArrayList<>(QUEUE);
        QUEUE.clear();

        for (Pending pending : batch) {
            plantOne(pending);
        }
    }

    private static void plantOne(Pending pending) {
        ServerLevel level = pending.level();
        BlockPos pos = pending.pos();
        // まだ空気でなければ植えない
        if (!level.getBlockState(pos).isAir()) {
            return;
        }
        Inventory inventory = pending.player().getInventory();
        // Searches every slot of the inventory and uses the first holding the seed; a player with
        // none gets no replant and loses nothing.
        int slot = findSeed(inventory, pending.seed());
        if (slot < 0) {
            return;
        }
        // A BlockItem seed places its block's default state, which for a crop is its youngest age.
        BlockState placing = plantState(pending.seed());
        if (placing == null || !placing.canSurvive(level, pos)) {
            return;
        }
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, placing, 3);
        // 種を1個消費
        pending.player().getInventory().removeItem(slot, 1);
    }

    /** 種アイテム → 植えるブロック状態。BlockItem ならそのブロック、そうでなければ同じ ID のブロック */
    private static @Nullable BlockState plantState(Item seed) {
        if (seed instanceof BlockItem blockItem) {
            return blockItem.getBlock().defaultBlockState();
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(seed);
        if (id == null) {
            return null;
        }
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        // A registry lookup of an unknown id gives air, which is treated as no block.
        return block == Blocks.AIR ? null : block.defaultBlockState();
    }

    private static int findSeed(Inventory inventory, Item seed) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(seed)) {
                return i;
            }
        }
        return -1;
    }
}
