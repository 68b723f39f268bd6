/*
 * Builds a per-player visibility payload from the armor and wing hiding settings and sends it to
 * clients. broadcast sends one player's state to everyone. At login, the new player first gets
 * every online player's state, then their own state is sent to all.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.AvatarVisualPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 見た目の同期: MGSettings の装備非表示設定を全員のクライアントへ送る。
 * 設定が変わったら broadcast を呼ぶ。ログイン時は新規参加者へ全員ぶんの状態を送る。
 * <p>
 * サーバー側のアイテムは触らず、見た目の変更はクライアント側で行う。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class AvatarVisuals {

    private AvatarVisuals() {}

    /** このプレイヤーの見た目状態を全員へ送る。 */
    public static void broadcast(ServerPlayer player) {
        PacketDistributor.sendToAllPlayers(payloadFor(player));
    }

    private static AvatarVisualPayload payloadFor(ServerPlayer player) {
        // Bit mask of hidden slots: helmet 1, chest 2, legs 4, boots 8; example: hiding helmet and
        // boots sends 9.
        int hidden = 0;
        if (MGSettings.isOn(player, MGSettings.HIDE_HELMET)) hidden |= 1;
        if (MGSettings.isOn(player, MGSettings.HIDE_CHEST))  hidden |= 2;
        if (MGSettings.isOn(player, MGSettings.HIDE_LEGS))   hidden |= 4;
        if (MGSettings.isOn(player, MGSettings.HIDE_BOOTS))  hidden |= 8;
        // 羽を隠すときは空のスタックを送る
        ItemStack wings = MGSettings.isOn(player, MGSettings.HIDE_WINGS)
                ? ItemStack.EMPTY : ElytraSlot.get(player);
        return new AvatarVisualPayload(player.getUUID(), hidden, wings);
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("AvatarVisuals.onLoggedIn", () -> {
        if (!(event.getEntity() instanceof ServerPlayer joined)) {
            return;
        }
        // 新しく入った人へ、既存全員の見た目状態を送る
        for (ServerPlayer other : joined.level().getServer().getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(joined, payloadFor(other));
        }
        // 自分の状態を全員へ送る
        broadcast(joined);
        });
    }
}
