// Stand-in for Minecraft's ServerPlayer: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jspecify.annotations.Nullable;

/**
 * A player as the server sees it: game mode, statistics, unlocked recipes, the open menu, and the
 * messages sent to them (kept in order, for the start to print).
 */
public class ServerPlayer extends Player {
    private static final String PERSISTED = "PlayerPersisted";
    private ServerStatsCounter stats = new ServerStatsCounter();
    private ServerRecipeBook recipeBook = new ServerRecipeBook();
    private final List<Component> messages = new ArrayList<>();
    private final java.util.Set<Component> overlays = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int containerCounter;
    private boolean disconnected;

    /** The player's game mode, and how they break blocks. */
    public final ServerPlayerGameMode gameMode;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // ----- game mode -----


    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** Adventure and spectator players can't change blocks. */
    @Override
    public boolean mayBuild() {
        GameType mode = gameMode.getGameModeForPlayer();
        return mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
    }

    // ----- connection -----

    /** Whether the player has left the server. */
    public boolean hasDisconnected() {
        return disconnected;
    }

    /** Marks the player as gone; the player list does this when they leave. */
    public void disconnect() {
        disconnected = true;
    }

    // ----- messages -----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Shows a message in chat, or above the hotbar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) {
        synchronized (messages) {
            messages.add(message);
            if (overlay) {
                overlays.add(message);
            }
        }
    }

    /** Whether a received message was sent for above the hotbar rather than for chat. */
    public boolean isOverlay(Component message) {
        synchronized (messages) {
            return overlays.contains(message);
        }
    }

    /** Every message sent to this player so far, oldest first. */
    public List<Component> getReceivedMessages() {
        synchronized (messages) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    // ----- statistics and recipes -----

    public ServerStatsCounter getStats() {
        return stats;
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    /** Unlocks the recipes; returns how many were new. */
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.addRecipes(recipes);
    }

    // ----- menus -----

    /** Closes the open menu and opens the provider's with the next window id (1 to 100). */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Open(this));
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu, back to the player's own inventory. */
    public void closeContainer() {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.Close(this));
        containerMenu.removed(this);
        inventoryMenu.sendAllDataToRemote();
        containerMenu = inventoryMenu;
    }

    // ----- teleport -----

    /**
     * Moves the player to (x, y, z) in {@code level} facing yRot/xRot; coordinates named in
     * {@code relatives} are offsets from where the player is. Changing level moves the player into
     * the other level's entity list and posts {@link PlayerEvent.PlayerChangedDimensionEvent}.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean setCamera) {
        double toX = relatives.contains(Relative.X) ? getX() + x : x;
        double toY = relatives.contains(Relative.Y) ? getY() + y : y;
        double toZ = relatives.contains(Relative.Z) ? getZ() + z : z;
        float toYRot = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float toXRot = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        stopRiding();
        ServerLevel from = level();
        if (from != level) {
            from.removeEntity(this);
            setLevel(level);
            snapTo(toX, toY, toZ, toYRot, toXRot);
            level.addFreshEntity(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        } else {
            snapTo(toX, toY, toZ, toYRot, toXRot);
        }
        return true;
    }

    // ----- respawn -----

    /**
     * Takes over from the player entity this one replaces: after death only the
     * {@code PlayerPersisted} part of the persistent data and the copyOnDeath attachments;
     * otherwise (leaving the End) the items and experience as well.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        CompoundTag persisted = old.getPersistentData().getCompoundOrEmpty(PERSISTED);
        if (!persisted.isEmpty()) {
            getPersistentData().put(PERSISTED, persisted.copy());
        }
        copyAttachmentsFrom(old, !keepEverything, registryAccess());
        setPermissions(old.permissions());
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        if (keepEverything) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, old.getInventory().getItem(i));
            }
            getInventory().setSelectedSlot(old.getInventory().getSelectedSlot());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        // Statistics and recipes belong to the account, so the new entity keeps the same ones.
        stats = old.stats;
        recipeBook = old.recipeBook;
    }
}
