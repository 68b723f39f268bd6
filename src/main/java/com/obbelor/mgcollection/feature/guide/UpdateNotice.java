/*
 * Shows changelog entries in chat. onJoin counts the versions newer than the one the player last
 * saw and schedules a delayed send of the newest JOIN_LIMIT of them. replay shows the newest
 * REPLAY_LIMIT entries on request. Both go through send, which prints a header with the current
 * mod version, each change's version and lines, and a count of older versions left out.
 */
package com.obbelor.mgcollection.feature.guide;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.TickQueue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * 前回見た版以降の変更点を、チャットでプレイヤーに知らせる。
 */
public final class UpdateNotice {
    private UpdateNotice() {
    }

    /** ログインしてから知らせるまでの待ち（tick）。 */
    private static final int DELAY = 40;
    /**
     * Caps on how many versions are listed: 3 at login, 5 on replay.
     */
    private static final int JOIN_LIMIT = 3;
    private static final int REPLAY_LIMIT = 5;

    /** 前回見た版以降に変更があれば、少し待ってから新しい順に最大 JOIN_LIMIT 版ぶん知らせる。 */
    public static void onJoin(ServerPlayer player, String seen) {
        // An empty seen version returns here, and so does a player not in a ServerLevel, which is
        // needed to reach the server clock.
        if (seen.isEmpty() || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        int total = Changelog.countSince(seen);
        // With nothing new, no task is queued at all.
        if (total == 0) {
            return;
        }
        MinecraftServer server = level.getServer();
        // The task runs DELAY (40) ticks later on the server thread; it waits in the TickQueue, as
        // the server would run a scheduled task at once. The player may have left by then, which
        // the check inside handles.
        TickQueue.add(new TickTask(server.getTickCount() + DELAY, () -> MGErrors.guard("UpdateNotice.send", () -> {
            if (player.hasDisconnected()) {
                return;
            }
            // The full count goes along so send can report the rest. With total 5 and a limit of
            // 3, it prints that 2 more versions exist.
            send(player, Changelog.changesSince(seen, JOIN_LIMIT), total);
        })));
    }

    /** /mg news — 最近の変更をもう一度表示する。 */
    public static int replay(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        // A source that is not a player, such as the console, gets a failure message and result 0.
        if (player == null) {
            source.sendFailure(Component.literal("プレイヤーとして実行してください"));
            return 0;
        }
        // The list's own size is passed as total below, so remaining is always 0 here and the
        // "older changes" line never appears on replay.
        List<Changelog.Change> head = Changelog.changesSince("0", REPLAY_LIMIT);
        if (head.isEmpty()) {
            player.sendSystemMessage(Component.literal("お知らせはありません。").withStyle(ChatFormatting.GRAY));
            return 1;
        }
        send(player, head, head.size());
        return 1;
    }

    private static void send(ServerPlayer player, List<Changelog.Change> changes, int total) {
        // An empty list sends nothing, not even the blank line or the header.
        if (changes.isEmpty()) {
            return;
        }
        player.sendSystemMessage(Component.empty());
        player.sendSystemMessage(Component.literal(
                "MG-Collection " + BookDelivery.currentVersion() + " ─ 更新のお知らせ").withStyle(ChatFormatting.GOLD));
        for (Changelog.Change change : changes) {
            player.sendSystemMessage(Component.literal(change.version()).withStyle(ChatFormatting.YELLOW));
            for (String line : change.lines()) {
                player.sendSystemMessage(Component.literal("  ・" + line).withStyle(ChatFormatting.WHITE));
            }
        }
        // Counts the versions newer than the seen one that did not fit under the limit.
        int remaining = total - changes.size();
        if (remaining > 0) {
            player.sendSystemMessage(
                    Component.literal("さらに古い変更が " + remaining + " 版ぶんあります").withStyle(ChatFormatting.GRAY));
        }
        player.sendSystemMessage(Component.literal("もう一度読むには /mg news").withStyle(ChatFormatting.DARK_GRAY));
    }
}
