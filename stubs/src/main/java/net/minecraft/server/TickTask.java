// Stand-in for Minecraft's TickTask: only what mgcollection calls; the game can't be had here.
package net.minecraft.server;

/** Work for the server thread, due at a server tick. */
public final class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int getTick() {
        return tick;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
