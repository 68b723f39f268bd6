/*
 * Refills an emptied main hand from the player's own inventory on the server. Three handlers, for
 * a broken tool, a placed block and a finished item use, run inside MGErrors.guard and pass a
 * sample stack to refill. refill gives up for the off hand, an empty sample, the setting being
 * off, a non-empty hand or a sample carrying identifying data. It then asks find for an exact
 * match and, only on the tool-break path, a same-family match. It moves the whole found stack into
 * the hand and syncs the menu to the client.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * 自動補充: 道具が壊れたり、ブロックを置き切ったり、アイテムを使い切ったりして
 * メインハンドが空になったとき、同じアイテムをインベントリから補充する。
 * <p>
 * 道具は PlayerDestroyItemEvent / ブロックは BlockEvent.EntityPlaceEvent /
 * 食べ物などは LivingEntityUseItemEvent.Finish を契機にする。
 * <ul>
 *   <li>まず isSameItemSameComponents で完全一致を探す</li>
 *   <li>道具で完全一致が無ければ、同じ種類 (つるはし・斧など) のタグで代わりを探す</li>
 * </ul>
 * 探すときはホットバーより先にメイン枠を見る。手に既に何か持っていれば何もしない。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class AutoRefill {

    private AutoRefill() {}

    /** ホットバーの枠数: 0..8 がホットバー、9..35 がメイン枠。 */
    private static final int HOTBAR = 9;

    /**
     * Scanning stops before slot 36, so no slot from 36 up is ever used as a source.
     */
    private static final int MAIN_SLOTS = 36;

    /** 道具の代わりを探すときの種類タグ。 */
    private static final List<TagKey<Item>> FAMILIES = List.of(
            ItemTags.PICKAXES, ItemTags.AXES,
            ItemTags.SHOVELS, ItemTags.HOES,
            ItemTags.SWORDS);

    @SubscribeEvent
    static void onDestroyed(PlayerDestroyItemEvent event) {
        MGErrors.guard("AutoRefill.onDestroyed", () -> {
        // With no hand on the event there is no slot to refill.
        if (event.getHand() == null || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // getOriginal is the stack before it broke, so its components drive the exact match, and
        // true allows the family fallback.
        refill(player, event.getHand(), event.getOriginal(), true);
        });
    }

    @SubscribeEvent
    static void onPlaced(BlockEvent.EntityPlaceEvent event) {
        MGErrors.guard("AutoRefill.onPlaced", () -> {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A fresh one-item stack with only the item's default components, so the exact match finds
        // only plain copies; a block with no item form gives an empty stack that refill rejects.
        ItemStack sample = new ItemStack(event.getPlacedBlock().getBlock().asItem());
        // どちらの手で置いたか分からないので両手について試す
        for (InteractionHand hand : InteractionHand.values()) {
            // refill drops the off hand, so in effect only the main hand is ever refilled here.
            refill(player, hand, sample, false);
        }
        });
    }

    @SubscribeEvent
    static void onUseFinished(LivingEntityUseItemEvent.Finish event) {
        MGErrors.guard("AutoRefill.onUseFinished", () -> {
        // The game puts the use's result in hand after this event, so a container left behind
        // (a bowl, bucket or bottle) keeps the hand filled and no refill is made for it to replace.
        if (!(event.getEntity() instanceof ServerPlayer player) || !event.getResultStack().isEmpty()) {
            return;
        }
        // The used stack is the sample; if the use was in the off hand, refill ignores it.
        refill(player, player.getUsedItemHand(), event.getItem(), false);
        });
    }

    // ----- 補充 -----

    private static void refill(ServerPlayer player, InteractionHand hand, ItemStack sample, boolean family) {
        // 左手は対象外
        if (hand == InteractionHand.OFF_HAND) {
            return;
        }
        if (sample.isEmpty() || !MGSettings.isOn(player, MGSettings.AUTO_REFILL)) {
            return;
        }
        // 手に既にアイテムがあるなら触らない
        if (!player.getItemInHand(hand).isEmpty()) {
            return;
        }
        // 個性のあるアイテムは「同じもの」とみなさず補充しない
        if (unique(sample)) {
            return;
        }
        Inventory inventory = player.getInventory();
        // まず完全一致を探す
        int slot = find(inventory, sample, false);
        // The family fallback applies only to broken tools; placements and uses accept exact
        // matches only.
        if (slot < 0 && family) {
            // 道具なら同じ種類のもので妥協する
            slot = find(inventory, sample, true);
        }
        if (slot < 0) {
            return;
        }
        // The whole stack moves and its slot is cleared; example: 20 torches in slot 14 go into
        // the hand and slot 14 becomes empty.
        ItemStack replacement = inventory.getItem(slot);
        inventory.setItem(slot, ItemStack.EMPTY);
        player.setItemInHand(hand, replacement);
        // クライアントへインベントリの変化を送る
        player.inventoryMenu.broadcastChanges();
        player.inventoryMenu.sendAllDataToRemote();
    }

    // ----- マッチ -----

    /**
     * 唯一性の判定: 中身を持つコンテナ、ブロックエンティティのデータ付き、書き込み済みの本、
     * 地図、CUSTOM_DATA 付きの単品スタックは補充の対象にしない。
     */
    private static boolean unique(ItemStack stack) {
        // The CUSTOM_DATA test applies only to unstackable items, so stackable items with custom
        // data still refill.
        return stack.has(DataComponents.CONTAINER)
                || stack.has(DataComponents.BLOCK_ENTITY_DATA)
                || stack.has(DataComponents.WRITTEN_BOOK_CONTENT)
                || stack.has(DataComponents.MAP_ID)
                || (stack.getMaxStackSize() == 1
                        && stack.has(DataComponents.CUSTOM_DATA));
    }

    /** メイン枠から優先し、なければホットバーから探す。見つからなければ -1。 */
    private static int find(Inventory inventory, ItemStack sample, boolean family) {
        // Capped by the container size so a small inventory is not read past its end; with 36 or
        // more slots the first pass covers 9..35.
        int total = Math.min(MAIN_SLOTS, inventory.getContainerSize());
        for (int s = HOTBAR; s < total; s++) {
            if (matches(inventory.getItem(s), sample, family)) {
                return s;
            }
        }
        // The emptied hand slot lies in this range, but matches rejects empty stacks, so it never
        // picks itself.
        for (int s = 0; s < Math.min(HOTBAR, total); s++) {
            if (matches(inventory.getItem(s), sample, family)) {
                return s;
            }
        }
        return -1;
    }

    private static boolean matches(ItemStack candidate, ItemStack sample, boolean family) {
        if (candidate.isEmpty()) {
            return false;
        }
        if (!family) {
            // 完全一致: DataComponents まで見る
            return ItemStack.isSameItemSameComponents(candidate, sample);
        }
        // 種類ベース: 同じタグを両方が持つか
        for (TagKey<Item> tag : FAMILIES) {
            // Both stacks must carry the same tag: a broken axe is never replaced by a pickaxe,
            // and a sample in none of these tags never matches.
            if (sample.is(tag) && candidate.is(tag)) {
                return true;
            }
        }
        return false;
    }
}
