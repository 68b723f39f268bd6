// Stand-in for Minecraft's Options: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

/** The client's options: the vanilla key mappings (plus registered ones) and a few settings. */
public final class Options {
    /**
     * Only nine vanilla mappings exist in this stub; the game's Options holds many more, such as
     * inventory, chat and the hotbar slots.
     */
    public final KeyMapping keyUp = key("key.forward", GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", GLFW.GLFW_KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = key("key.back", GLFW.GLFW_KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = key("key.right", GLFW.GLFW_KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME, KeyModifier.NONE,
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME, KeyModifier.NONE,
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    /** Every mapping the controls list shows; {@code RegisterKeyMappingsEvent} appends the mods' ones. */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint};

    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<ChatVisiblity> chatVisibility = new OptionInstance<>(ChatVisiblity.FULL);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    /**
     * Nothing is read from options.txt here, while the game's Options loads that file when it is
     * made.
     */
    Options() {
    }

    private static KeyMapping key(String name, int key, KeyMapping.Category category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, key, category);
    }

    /** Writes the key bindings to {@code options.txt} in the game dir, one {@code key_<name>:<key>} line each. */
    public void save() {
        // Only key bindings are written in this stub; the game's save writes every option and logs
        // a failed write rather than throwing.
        StringBuilder out = new StringBuilder();
        for (KeyMapping mapping : keyMappings) {
            out.append("key_").append(mapping.getName()).append(':').append(mapping.getKey().getName());
            if (mapping.getKeyModifier() != KeyModifier.NONE) {
                out.append(':').append(mapping.getKeyModifier());
            }
            out.append('\n');
        }
        try {
            Files.writeString(FMLPaths.GAMEDIR.get().resolve("options.txt"), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** In chunks. */
    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<ChatVisiblity> chatVisibility() {
        return chatVisibility;
    }

    /** Field of view in degrees (vertical). */
    public OptionInstance<Integer> fov() {
        return fov;
    }
}
