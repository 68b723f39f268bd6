/*
 * Keeps, per player UUID, an in-memory stack of up to three break snapshots so the newest can be
 * restored. Callers make a list with newSnapshot, append entries in break order, then push it.
 * undo pops the newest step and writes its states back in reverse order into the dimension where
 * it was recorded. A player's history is dropped at logout.
 */
package com.obbelor.mgcollection.feature;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * 破壊の巻き戻し履歴: プレイヤーごとに直近 3 段までのスナップショットを保持する。
 * ログアウトで破棄する。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class BreakHistory {

    private BreakHistory() {}

    /** 保持する段数。 */
    private static final int KEEP = 3;

    /** 1マスの履歴: 位置 (BlockPos#asLong) と壊す前の状態の組。 */
    public record Entry(long pos, BlockState state) {}

    /** 1 段: 壊した次元と、その段のマス。 */
    private record Step(ResourceKey<Level> dimension, List<Entry> entries) {}

    /**
     * Not saved to disk; the newest step sits at the end of each deque.
     */
    private static final Map<UUID, Deque<Step>> HISTORY = new HashMap<>();

    /** 1 段ぶんの破壊を貯めるための空リストを作る。 */
    public static List<Entry> newSnapshot(int expected) {
        return new ArrayList<>(expected);
    }

    /**
     * 1 段ぶんの破壊結果を壊した順で積む。古い段は KEEP を超えたら捨てる。
     * 空のスナップショットは積まない。
     */
    public static void push(ServerPlayer player, List<Entry> snapshot) {
        if (snapshot.isEmpty()) {
            return;
        }
        Deque<Step> stack = HISTORY.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>());
        // Records the player's dimension at push time, and stores the caller's list itself, so
        // later changes to that list show up in the history.
        stack.addLast(new Step(player.level().dimension(), snapshot));
        // Example: a fourth push drops the oldest step, leaving the three newest.
        while (stack.size() > KEEP) {
            stack.removeFirst();
        }
    }

    /** 直近 1 段を、壊した次元に巻き戻す。戻したブロック数を返す (-1 = 巻き戻すものが無い)。 */
    public static int undo(ServerPlayer player, ServerLevel level) {
        Deque<Step> stack = HISTORY.get(player.getUUID());
        if (stack == null || stack.isEmpty()) {
            return -1;
        }
        // The step is removed before restoring, so it is gone even if every cell gets skipped.
        Step step = stack.removeLast();
        List<Entry> snapshot = step.entries();
        // The blocks go back where they were broken, whichever dimension the player is in now.
        ServerLevel where = level.getServer().getLevel(step.dimension());
        int restored = 0;
        // 壊した順と逆の順で書き戻す
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Entry entry = snapshot.get(i);
            BlockPos pos = BlockPos.of(entry.pos());
            // 置き換えのきかないブロックが既にあるならそっとしておく
            if (where.getBlockState(pos).canBeReplaced()) {
                where.setBlockAndUpdate(pos, entry.state());
                // Counts only cells actually written, so 0 from a non-empty step means every cell
                // was occupied.
                restored++;
            }
        }
        return restored;
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // After a logout, undo for that player returns -1 until a new step is pushed.
        HISTORY.remove(event.getEntity().getUUID());
    }
}
