// Stand-in for Minecraft's MinecraftServer: only what mgcollection calls; the game can't be had here.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jspecify.annotations.Nullable;

/** The server: its levels (overworld, nether, end), players, scheduled work and tick count. */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final long worldSeed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final RecipeManager recipeManager;
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData("world");

    public MinecraftServer(RegistryAccess registryAccess, long worldSeed) {
        this.registryAccess = registryAccess;
        this.worldSeed = worldSeed;
        this.recipeManager = new RecipeManager(registryAccess);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, BuiltinDimensionTypes.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, BuiltinDimensionTypes.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END, BuiltinDimensionTypes.END));
    }

    public WorldData getWorldData() {
        return worldData;
    }

    /** The world's game rules, the same for every level. */
    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    /** The recipes, read from data/<ns>/recipe/ on the classpath. */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public long getWorldSeed() {
        return worldSeed;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Collection<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /**
     * Queues work for the server thread. As in the game, which runs queued work as soon as it has
     * time, it runs at the next tick whatever tick the task names.
     */
    public void schedule(TickTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** One server tick: queued tasks, then every level, then {@link ServerTickEvent.Post}. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        List<TickTask> due = new ArrayList<>();
        synchronized (tasks) {
            due.addAll(tasks);
            tasks.clear();
        }
        due.forEach(TickTask::run);
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
