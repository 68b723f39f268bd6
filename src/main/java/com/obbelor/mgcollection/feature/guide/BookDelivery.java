/*
 * Runs at login and decides between a first-visit guide book and an update notice, keyed on the
 * last mod version recorded in the player's persisted NBT. An empty recorded value means this
 * player never got the book: it is given and the current version stored. Otherwise the old version
 * is handed to UpdateNotice.onJoin and only then overwritten with the current one, so the notice
 * still sees what the player saw before.
 */
package com.obbelor.mgcollection.feature.guide;

import com.obbelor.mgcollection.MGErrors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * ログイン時に説明書や更新のお知らせを届ける。
 * <p>
 * 初めてのプレイヤーには説明書を一冊渡し、既に遊んだことのあるプレイヤーには
 * {@link UpdateNotice} で前回見た版以降の変更を知らせる。最後に見た mod の版は
 * プレイヤーの永続データに記録する。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class BookDelivery {
    /** プレイヤーの永続データに記録する、最後に見た mod の版のキー。 */
    private static final String SEEN_VERSION = "mgcollection_seen_version";

    private BookDelivery() {
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("BookDelivery.onLoggedIn", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // Read before any branch so both paths store the same version string, which is "0"
            // when the mod container cannot be found.
            String current = currentVersion();
            String seen = seen(player);
            // getStringOr falls back to "" when the key or the persisted compound is missing, so a
            // player with no record takes this branch.
            if (seen.isEmpty()) {
                // 初回。説明書を渡し、更新のお知らせは出さずに今の版を既読にする。
                give(player, GuideBook.create());
                remember(player, current);
                return;
            }
            // onJoin captures this old value for its delayed task, so storing the new version
            // right after does not change what it reports.
            UpdateNotice.onJoin(player, seen);
            remember(player, current);
        });
    }

    private static void give(ServerPlayer player, ItemStack book) {
        // When the inventory cannot take the book, it is dropped into the world beside the player.
        if (!player.addItem(book)) {
            player.drop(book, false);
        }
    }

    public static String currentVersion() {
        return ModList.get().getModContainerById("mgcollection")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("0");
    }

    private static String seen(Player player) {
        return player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG)
                .getStringOr(SEEN_VERSION, "");
    }

    /**
     * 見た版をプレイヤーの永続データに記録する。
     */
    private static void remember(Player player, String version) {
        // When the persisted compound does not exist yet, getCompoundOrEmpty returns a new one
        // that is not attached to the player, so the put below is what stores it.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        persisted.putString(SEEN_VERSION, version);
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
    }
}
