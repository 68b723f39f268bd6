package com.obbelor.mgcollection.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.TickTask;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server work that must wait for a later tick. The server runs a task given to
 * {@code MinecraftServer.schedule} as soon as it has time, whatever tick the task names, so such
 * work waits here and runs at the end of the first server tick at or after its tick.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class TickQueue {
    private TickQueue() {}

    /** Touched only on the server thread. */
    private static final List<TickTask> WAITING = new ArrayList<>();

    public static void add(TickTask task) {
        WAITING.add(task);
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        int now = event.getServer().getTickCount();
        List<TickTask> due = WAITING.stream().filter(task -> task.getTick() <= now).toList();
        WAITING.removeAll(due);
        due.forEach(TickTask::run);
    }
}
