// Stand-in for Minecraft's Minecraft: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The one client of this process: the player and level it shows, the open screen, options, key
 * state and what the crosshair points at. Nothing is drawn; the start fills in player, level and
 * game mode when it logs the player in.
 */
public final class Minecraft {
    private static @Nullable Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable HitResult hitResult;
    public boolean smartCull = true;
    public final GameRenderer gameRenderer = new GameRenderer(new Camera(this));
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private @Nullable ServerData currentServer;
    private @Nullable MinecraftServer singleplayerServer;

    private final Window window = new Window(854, 480, 2);
    private @Nullable Entity cameraEntity;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** The multiplayer server connected to, or null in single player. */
    public @Nullable ServerData getCurrentServer() {
        return currentServer;
    }

    /** The integrated server of a single-player world, or null. */
    public @Nullable MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Opens this tick's gizmo collection; close it (try-with-resources) when done adding. */
    public Gizmos.TemporaryCollection collectPerTickGizmos() {
        return new Gizmos.TemporaryCollection();
    }

    /** Reloads resource packs; no resources are loaded here, so it is done at once. */
    public CompletableFuture<Void> reloadResourcePacks() {
        return CompletableFuture.completedFuture(null);
    }

    /** Closes the open screen (if any) and opens this one, sized to the window; null shows the world. */
    public void setScreenAndShow(@Nullable Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) {
            old.removed();
        }
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The start sets the integrated server the client plays on. */
    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public @Nullable Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        cameraEntity = entity;
    }

    public @Nullable ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public boolean hasShiftDown() {
        return held(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public boolean hasControlDown() {
        return held(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public boolean hasAltDown() {
        return held(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private boolean held(int left, int right) {
        return InputConstants.isKeyDown(window, left) || InputConstants.isKeyDown(window, right);
    }
}
