// Stand-in for Minecraft's InputConstants: only what mgcollection calls; the game can't be had here.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.input.KeyEvent;

/**
 * Keys and the live keyboard state. Every key code is one int space: the mod's scan-code-like
 * numbers and the GLFW constants are both just codes, and {@link Type#KEYBOARD} and
 * {@link Type#KEYSYM} are the same type, so both forms the mod calls agree.
 */
public final class InputConstants {
    /** The "no key" key, as unbound mappings hold. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** Keys and mouse buttons held down right now. */
    private static final Set<Key> DOWN = new HashSet<>();

    private InputConstants() {}

    /** The keyboard key a key event is about. */
    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    public static boolean isKeyDown(int key) {
        return DOWN.contains(Type.KEYSYM.getOrCreate(key));
    }

    public static boolean isKeyDown(Window window, int key) {
        return isKeyDown(key);
    }

    /** Records a key going down or up; {@code KeyMapping.set} calls this for every key event. */
    public static void press(Key key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }

    /** A kind of input: keyboard keys or mouse buttons. */
    public static final class Type {
        public static final Type KEYSYM = new Type("key.keyboard");
        /** The other name the mod uses for keyboard keys; the very same type. */
        public static final Type KEYBOARD = KEYSYM;
        public static final Type MOUSE = new Type("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        private Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }

        @Override
        public String toString() {
            return prefix;
        }
    }

    /** One key of one type; one instance per type and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** The key's name as shown in controls, e.g. {@code key.keyboard.67}. */
        public String getName() {
            return value == -1 ? "key.keyboard.unknown" : type + "." + value;
        }
    }
}
