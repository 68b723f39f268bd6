// Stand-in for Minecraft's KeyMapping: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * A named action bound to a key: held state and a count of queued presses. {@link #set} and
 * {@link #click} are the key events; a mapping reacts only while its modifier is held and its
 * context is active.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final KeyConflictContext context;
    private final KeyModifier defaultModifier;
    private final InputConstants.Key defaultKey;
    private KeyModifier modifier;
    private InputConstants.Key key;
    private final Category category;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, Category category) {
        this(name, context, KeyModifier.NONE, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode,
            Category category) {
        this(name, context, modifier, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, Category category) {
        this(name, context, KeyModifier.NONE, key, category);
    }

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Key key, Category category) {
        this.name = name;
        this.context = context;
        this.defaultModifier = modifier;
        this.defaultKey = key;
        this.modifier = modifier;
        this.key = key;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** A key went down or up: records it and updates every mapping bound to it. */
    public static void set(InputConstants.Key key, boolean down) {
        InputConstants.press(key, down);
        for (KeyMapping mapping : bound(key)) {
            mapping.down = down && mapping.reacts();
        }
    }

    /** A key was pressed once: queues one press on every mapping bound to it that reacts now. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : bound(key)) {
            if (mapping.reacts()) {
                mapping.clicks++;
            }
        }
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (ALL) {
            return ALL.stream().filter(m -> m.key == key && key != InputConstants.UNKNOWN).toList();
        }
    }

    private boolean reacts() {
        return modifier.isActive() && context.isActive();
    }

    /** The lookup of mappings by key is made on every key event here, so there is nothing to rebuild. */
    public static void resetMapping() {
    }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean isDown() {
        return down && context.isActive();
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    String getName() {
        return name;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN;
    }

    /** Whether a key pressed in a screen is this mapping's (keyboard) key. */
    public boolean matches(KeyEvent event) {
        return matches(InputConstants.getKey(event));
    }

    public boolean matches(InputConstants.Key pressed) {
        return !isUnbound() && key == pressed;
    }

    /** Whether both mappings are bound to the same key, whatever their modifiers. */
    public boolean same(KeyMapping other) {
        return key == other.key;
    }

    /** Binds the mapping to another key and modifier, as the controls screen (or options file) does. */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
        this.down = false;
    }

    /** Back to the key and modifier the mapping was made with. */
    public void setToDefault() {
        setKeyModifierAndCode(defaultModifier, defaultKey);
    }

    /** The bound key as the controls screen names it, modifier first (e.g. "Ctrl + C"). */
    public Component getTranslatedKeyMessage() {
        MutableComponent keyName = Component.translatable(key.getName());
        return modifier == KeyModifier.NONE ? keyName : modifier.getCombinedName(keyName);
    }

    /** The group a mapping is listed under in the controls screen. */
    public record Category(Identifier id) {
        public static final Category MOVEMENT = vanilla("movement");
        public static final Category GAMEPLAY = vanilla("gameplay");
        public static final Category INVENTORY = vanilla("inventory");
        public static final Category MISC = vanilla("misc");

        private static Category vanilla(String path) {
            return new Category(Identifier.withDefaultNamespace(path));
        }
    }
}
